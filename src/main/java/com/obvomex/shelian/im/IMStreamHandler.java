package com.obvomex.shelian.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.obvomex.common.util.JsonUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * IM 相关的事件通道：未读数、会话列表、点击商品卡片、选货单、字符串、关闭聊天页面
 */
public class IMStreamHandler {
    public static final String UNREAD_COUNT = "im_unread_count";
    public static final String MESSAGE_LIST = "im_message_list";
    public static final String OPEN_PRODUCT = "im_open_product";
    public static final String OPEN_SELECT_GOODS = "im_open_select_goods";
    public static final String STRING = "im_string";
    public static final String CLOSE_SESSION_PAGE = "im_close_session_page";

    private IMStreamHandler(){}
    private static class SingleInstance {
        public static IMStreamHandler INSTANCE = new IMStreamHandler();
    }

    public static IMStreamHandler getInstance(){
        return SingleInstance.INSTANCE;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventChannel.EventSink unReadCountSink;
    private EventChannel.EventSink messageListSink;
    // 观察者只创建一次，注销时才能移除同一个对象
    private Observer<List<RecentContact>> unReadCountObserver;
    private Observer<List<RecentContact>> recentContactObserver;
    private ContactChangedObserver contactChangedObserver;
    private UserInfoObserver userInfoObserver;
    // 监听中的广播及其注册所在的页面，页面销毁时一并注销
    private final Map<BroadcastReceiver, Activity> broadcastReceivers = new HashMap<>();

    //底部消息未读数
    public void registerUnReadCount(BinaryMessenger messenger) {
        new EventChannel(messenger, UNREAD_COUNT).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                unReadCountSink = eventSink;
                if (unReadCountObserver == null) {
                    unReadCountObserver = new Observer<List<RecentContact>>() {
                        @Override
                        public void onEvent(List<RecentContact> recentContacts) {
                            sendUnReadCount();
                        }
                    };
                }
                NIMClient.getService(MsgServiceObserve.class).observeRecentContact(unReadCountObserver, true);
                sendUnReadCount();
            }

            @Override
            public void onCancel(Object arguments) {
                NIMClient.getService(MsgServiceObserve.class).observeRecentContact(unReadCountObserver, false);
                unReadCountSink = null;
            }
        });
    }

    //获取会话列表
    public void registerMessageList(Activity activity, BinaryMessenger messenger) {
        new EventChannel(messenger, MESSAGE_LIST).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                messageListSink = eventSink;
                registerObservers(true);
                requestMessages(false);
            }

            @Override
            public void onCancel(Object arguments) {
                registerObservers(false);
                messageListSink = null;
            }
        });
    }

    //点击IM消息中商品卡片
    public void registerOpenProduct(Activity activity, BinaryMessenger messenger) {
        registerBroadcast(activity, messenger, OPEN_PRODUCT, P2PMessageActivity.ACTION_OPEN_PRODUCT, "product_id");
    }

    //点击IM消息中商品卡片跳转到选货单类型
    public void registerOpenSelectGoods(Activity activity, BinaryMessenger messenger) {
        registerBroadcast(activity, messenger, OPEN_SELECT_GOODS, P2PMessageActivity.ACTION_OPEN_SELECT_GOODS, "product_id");
    }

    public void registerString(Activity activity, BinaryMessenger messenger) {
        registerBroadcast(activity, messenger, STRING, P2PMessageActivity.ACTION_STRING, "string");
    }

    //IM关闭聊天页面
    public void registerCloseSessionPage(Activity activity, BinaryMessenger messenger) {
        registerBroadcast(activity, messenger, CLOSE_SESSION_PAGE, P2PMessageActivity.ACTION_CLOSE_SESSION_PAGE, P2PMessageActivity.EXTRA_ACCOUNT);
    }

    /**
     * 监听期间把聊天页面发出的广播转给 Flutter：商品 id 为 int（缺省 -1），其余为字符串
     */
    private void registerBroadcast(final Activity activity, BinaryMessenger messenger, String channel, final String action, final String key) {
        new EventChannel(messenger, channel).setStreamHandler(new EventChannel.StreamHandler() {
            private BroadcastReceiver receiver;

            @Override
            public void onListen(Object arguments, final EventChannel.EventSink eventSink) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("product_id".equals(key)) {
                            eventSink.success(intent.getIntExtra(key, -1));
                        } else {
                            eventSink.success(intent.getStringExtra(key));
                        }
                    }
                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    activity.registerReceiver(receiver, new IntentFilter(action));
                }
                broadcastReceivers.put(receiver, activity);
            }

            @Override
            public void onCancel(Object arguments) {
                if (broadcastReceivers.remove(receiver) != null) {
                    activity.unregisterReceiver(receiver);
                }
                receiver = null;
            }
        });
    }

    public void unregisterBroadcasts(Activity activity) {
        Iterator<Map.Entry<BroadcastReceiver, Activity>> iterator = broadcastReceivers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BroadcastReceiver, Activity> entry = iterator.next();
            if (entry.getValue() == activity) {
                activity.unregisterReceiver(entry.getKey());
                iterator.remove();
            }
        }
    }

    private void sendUnReadCount() {
        if (unReadCountSink != null) {
            unReadCountSink.success(NIMClient.getService(MsgService.class).getTotalUnreadCount());
        }
    }

    //延迟请求消息列表（同时刷新未读数）
    public void requestMessages(boolean delay) {
        handler.postDelayed(() -> NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        if (code != 200 || recents == null) {
                            return;
                        }
                        if (messageListSink != null) {
                            messageListSink.success(convertMessage(recents));
                        }
                        sendUnReadCount();
                    }
                }), delay ? 250 : 0);
    }

    /**
     * 注册/注销最近会话相关观察者
     */
    private void registerObservers(boolean register) {
        if (recentContactObserver == null) {
            recentContactObserver = new Observer<List<RecentContact>>() {
                @Override
                public void onEvent(List<RecentContact> recentContacts) {
                    requestMessages(true);
                }
            };
            //好友关系变化
            contactChangedObserver = new ContactChangedObserver() {
                @Override
                public void onAddedOrUpdatedFriends(List<String> list) {
                    requestMessages(false);
                }

                @Override
                public void onDeletedFriends(List<String> list) {
                    requestMessages(false);
                }

                @Override
                public void onAddUserToBlackList(List<String> list) {
                    requestMessages(false);
                }

                @Override
                public void onRemoveUserFromBlackList(List<String> list) {
                    requestMessages(false);
                }
            };
            //个人信息更新
            userInfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    requestMessages(false);
                }
            };
        }
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(contactChangedObserver, register);
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, register);
    }

    private String convertMessage(List<RecentContact> recentSessions) {
        List<MessageModel> messageModelList = new ArrayList<>();
        for (RecentContact recent : recentSessions) {
            MessageModel messageModel = new MessageModel();
            messageModel.setContact_id(recent.getContactId());
            messageModel.setImg_head(NimUIKit.getUserInfoProvider().getUserInfo(recent.getContactId()) != null
                    ? NimUIKit.getUserInfoProvider().getUserInfo(recent.getContactId()).getAvatar() : null);
            messageModel.setNick_name(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
            messageModel.setMessage(descOfMsg(recent));
            messageModel.setUnread_number(recent.getUnreadCount());
            messageModel.setDate_time(TimeUtil.getTimeShowString2(recent.getTime()));
            messageModel.setLast_time_stamp(recent.getTime() / 1000);
            messageModelList.add(messageModel);
        }
        return JsonUtils.toJsonString(messageModelList);
    }

    private String descOfMsg(RecentContact recent) {
        if (recent.getMsgType() == MsgTypeEnum.text) {
            return recent.getContent();
        } else if (recent.getMsgType() == MsgTypeEnum.tip) {
            return NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent);
        } else if (recent.getAttachment() != null) {
            return NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent);
        } else if (recent.getSessionType() == SessionTypeEnum.Ysf) {
            return recent.getContent();
        } else {
            return "[未知]";
        }
    }
}
