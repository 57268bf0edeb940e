/*
 * Stand-in for the NetEase IM (NIM) server and the SDK's local store, which can't be had here: the
 * in-memory core behind the NIM stand-in's NIMClient, AuthService, MsgService and MsgServiceObserve.
 * It keeps the accounts with their tokens, each account's conversations (messages and recent
 * contact), this client's login state and the observers of its recent contacts, which get each
 * change. A message sent to a registered account is also put in that account's conversation, as
 * received and unread.
 * Accounts are registered with registerAccount, or listed in the system property
 * nim.accounts ("account:token,account2:token2"), read at first use. sendTextMessage stands in for
 * the app server's "send a message as account A" call, so that another account can write.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalIm {
    public static final int RES_SUCCESS = 200;
    /** 用户名或密码错误 */
    public static final int RES_EPASSWD = 302;
    /** 对象不存在 */
    public static final int RES_ENONEXIST = 404;
    /** 未登录 */
    public static final int RES_EUNLOGIN = 1000;

    private static final LocalIm INSTANCE = new LocalIm();

    public static LocalIm get() {
        return INSTANCE;
    }

    private static class Account {
        String token;
        String name;
        String avatar;
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
    }

    private static class Conversation {
        final List<IMMessage> messages = new ArrayList<>();
        RecentContact recent;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private MsgAttachmentParser attachmentParser;
    private String account;
    private StatusCode status = StatusCode.UNLOGIN;

    private LocalIm() {
        String list = System.getProperty("nim.accounts", "");
        for (String item : list.split(",")) {
            String[] pair = item.trim().split(":", 2);
            if (pair.length == 2 && !pair[0].isEmpty()) {
                registerAccount(pair[0], pair[1], pair[0], null);
            }
        }
    }

    public synchronized void registerAccount(String account, String token, String name, String avatar) {
        Account a = accounts.get(account);
        if (a == null) {
            a = new Account();
            accounts.put(account, a);
        }
        a.token = token;
        a.name = name;
        a.avatar = avatar;
    }

    public synchronized String getName(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.name;
    }

    public synchronized String getAvatar(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.avatar;
    }

    public synchronized String getAccount() {
        return account;
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    /** A text message from one registered account to another, as the app server sends it. */
    public synchronized void sendTextMessage(String from, String to, String text) {
        IMMessage msg = new IMMessage(UUID.randomUUID().toString(), to, SessionTypeEnum.P2P, from,
                MsgTypeEnum.text, text, null, System.currentTimeMillis(), true);
        store(from, msg);
        deliver(msg);
    }

    public final AuthService authService = new AuthService() {
        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            int code;
            synchronized (LocalIm.this) {
                Account a = info == null ? null : accounts.get(info.getAccount());
                if (a != null && a.token != null && a.token.equals(info.getToken())) {
                    account = info.getAccount();
                    status = StatusCode.LOGINED;
                    code = RES_SUCCESS;
                } else {
                    account = null;
                    status = StatusCode.PWD_ERROR;
                    code = RES_EPASSWD;
                }
            }
            return result(code, info);
        }

        @Override
        public void logout() {
            synchronized (LocalIm.this) {
                account = null;
                status = StatusCode.UNLOGIN;
            }
        }
    };

    /** Logs in as NIMClient.init's auto login does; callback may be null. */
    public void login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        InvocationFuture<LoginInfo> future = authService.login(info);
        if (callback != null) {
            future.setCallback(callback);
        }
    }

    public final MsgServiceObserve msgServiceObserve = new MsgServiceObserve() {
        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            if (register) {
                if (!recentObservers.contains(observer)) {
                    recentObservers.add(observer);
                }
            } else {
                recentObservers.remove(observer);
            }
        }
    };

    public final MsgService msgService = new MsgService() {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
            int code;
            synchronized (LocalIm.this) {
                if (status != StatusCode.LOGINED) {
                    code = RES_EUNLOGIN;
                } else {
                    store(account, msg);
                    code = deliver(msg) ? RES_SUCCESS : RES_ENONEXIST;
                }
            }
            return result(code, null);
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            List<RecentContact> recents = new ArrayList<>();
            synchronized (LocalIm.this) {
                Account a = account == null ? null : accounts.get(account);
                if (a != null) {
                    for (Conversation c : a.conversations.values()) {
                        if (c.recent != null) {
                            recents.add(c.recent);
                        }
                    }
                }
            }
            // 最近的会话在前
            Collections.sort(recents, (x, y) -> Long.compare(y.getTime(), x.getTime()));
            return result(RES_SUCCESS, recents);
        }

        @Override
        public void deleteRecentContact(RecentContact recent) {
            synchronized (LocalIm.this) {
                Conversation c = conversation(account, recent.getContactId(), false);
                if (c != null) {
                    c.recent = null;
                }
            }
        }

        @Override
        public void clearChattingHistory(String contactId, SessionTypeEnum sessionType) {
            synchronized (LocalIm.this) {
                Conversation c = conversation(account, contactId, false);
                if (c != null) {
                    c.messages.clear();
                }
            }
        }

        @Override
        public void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
            RecentContact changed = null;
            synchronized (LocalIm.this) {
                Conversation c = conversation(account, contactId, false);
                if (c != null && c.recent != null && c.recent.getUnreadCount() > 0) {
                    c.recent.clearUnread();
                    changed = c.recent;
                }
            }
            if (changed != null) {
                notifyRecent(changed);
            }
        }

        @Override
        public int getTotalUnreadCount() {
            int total = 0;
            synchronized (LocalIm.this) {
                Account a = account == null ? null : accounts.get(account);
                if (a != null) {
                    for (Conversation c : a.conversations.values()) {
                        if (c.recent != null) {
                            total += c.recent.getUnreadCount();
                        }
                    }
                }
            }
            return total;
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            synchronized (LocalIm.this) {
                attachmentParser = parser;
            }
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
            List<IMMessage> found = new ArrayList<>();
            synchronized (LocalIm.this) {
                Conversation c = conversation(account, anchor.getSessionId(), false);
                if (c != null) {
                    for (IMMessage m : c.messages) {
                        boolean self = anchor.getUuid() != null && anchor.getUuid().equals(m.getUuid());
                        boolean side = direction == QueryDirectionEnum.QUERY_OLD
                                ? m.getTime() <= anchor.getTime() : m.getTime() >= anchor.getTime();
                        if (!self && side) {
                            found.add(m);
                        }
                    }
                }
            }
            // 旧消息取离锚点最近的 limit 条，新消息同理
            if (found.size() > limit) {
                found = direction == QueryDirectionEnum.QUERY_OLD
                        ? new ArrayList<>(found.subList(found.size() - limit, found.size()))
                        : new ArrayList<>(found.subList(0, limit));
            }
            if (!asc) {
                Collections.reverse(found);
            }
            return result(RES_SUCCESS, found);
        }
    };

    private Conversation conversation(String owner, String contactId, boolean create) {
        Account a = owner == null ? null : accounts.get(owner);
        if (a == null) {
            return null;
        }
        Conversation c = a.conversations.get(contactId);
        if (c == null && create) {
            c = new Conversation();
            a.conversations.put(contactId, c);
        }
        return c;
    }

    /** Keeps msg in owner's conversation with its session id, as the latest message. */
    private void store(String owner, IMMessage msg) {
        Conversation c = conversation(owner, msg.getSessionId(), true);
        if (c == null) {
            return;
        }
        c.messages.add(msg);
        if (c.recent == null) {
            c.recent = new RecentContact(msg.getSessionId(), msg.getSessionType());
        }
        c.recent.onMessage(msg);
        if (owner.equals(account)) {
            notifyRecent(c.recent);
        }
    }

    /**
     * Puts a copy of msg in the receiver's conversation; false when there is no such account. An
     * attachment travels as its JSON and is parsed back by the registered parser, if any.
     */
    private boolean deliver(IMMessage msg) {
        String to = msg.getSessionId();
        if (!accounts.containsKey(to)) {
            return false;
        }
        if (!to.equals(msg.getFromAccount())) {
            MsgAttachment attachment = msg.getAttachment();
            if (attachment != null && attachmentParser != null) {
                attachment = attachmentParser.parse(attachment.toJson(true));
            }
            store(to, msg.copyForReceiver(attachment));
        }
        return true;
    }

    private void notifyRecent(RecentContact recent) {
        List<RecentContact> changed = Collections.singletonList(recent);
        for (Observer<List<RecentContact>> observer : recentObservers) {
            observer.onEvent(changed);
        }
    }

    private static <T> InvocationFuture<T> result(final int code, final T value) {
        return callback -> {
            if (callback == null) {
                return;
            }
            if (code == RES_SUCCESS) {
                callback.onSuccess(value);
            } else {
                callback.onFailed(code);
            }
        };
    }
}
