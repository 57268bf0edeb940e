package com.obvomex.shelian.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.exetension.ProductInfoAttachment;
import com.netease.nim.uikit.business.exetension.WarningAttachment;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.local.LocalIm;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.obvomex.shelian.DartSide;
import com.obvomex.shelian.MainActivity;
import com.obvomex.shelian.plugin.MessagePlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * IM 通道：Dart 端经 message_plugin 调用命令，并监听 IMStreamHandler 的事件通道
 */
@RunWith(RobolectricTestRunner.class)
public class IMChannelTest {
    private final String buyer = "buyer_" + UUID.randomUUID();
    private final String seller = "seller_" + UUID.randomUUID();
    private FragmentActivity activity;
    private DartSide dart;

    @Before
    public void setUp() {
        IMManager.getInstance().initIM(RuntimeEnvironment.getApplication(), "");
        LocalIm.get().registerAccount(buyer, "token-b", "买家", null);
        LocalIm.get().registerAccount(seller, "token-s", "卖家", "avatar-s");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        engine.getActivityControlSurface().attachToActivity(activity, activity.getLifecycle());
        engine.getPlugins().add(new MessagePlugin());
        // 与 MainActivity.configureFlutterEngine 相同的注册
        BinaryMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        IMStreamHandler.getInstance().registerUnReadCount(messenger);
        IMStreamHandler.getInstance().registerOpenProduct(activity, messenger);
        IMStreamHandler.getInstance().registerOpenSelectGoods(activity, messenger);
        IMStreamHandler.getInstance().registerString(activity, messenger);
        IMStreamHandler.getInstance().registerMessageList(activity, messenger);
        IMStreamHandler.getInstance().registerCloseSessionPage(activity, messenger);
        dart = new DartSide(engine);
    }

    @After
    public void tearDown() {
        NimUIKit.logout();
    }

    private List<?> call(String method, Map<String, Object> args) {
        return (List<?>) dart.call("message_plugin", method, args);
    }

    private List<Object> listen(String channel) {
        return dart.listen(channel, null);
    }

    /** The latest event's value. */
    private static Object last(List<Object> events) {
        return ((List<?>) events.get(events.size() - 1)).get(0);
    }

    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private void login() {
        assertEquals(1, call("login", args("account", buyer, "token", "token-b")).size());
    }

    private HashMap<String, Object> product(int id, boolean forceSend) {
        return product(id, forceSend, 0);
    }

    private HashMap<String, Object> product(int id, boolean forceSend, int productType) {
        return new HashMap<>(args("image", "img.png", "product_id", id, "type", 7, "product_name", "手袋",
                "condition_name", "九成新", "price", "1999", "force_send", forceSend, "product_type", productType));
    }

    private List<IMMessage> history(String contact) {
        final List<IMMessage> found = new ArrayList<>();
        IMMessage anchor = MessageBuilder.createEmptyMessage(contact, SessionTypeEnum.P2P, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 100, true)
                .setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        found.addAll(result);
                    }
                });
        return found;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void loginAnswersResultOrError() {
        login();
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());

        List<?> wrong = call("login", args("account", buyer, "token", "wrong"));
        assertEquals("0", wrong.get(0));
        assertEquals(StatusCode.PWD_ERROR, NIMClient.getStatus());
        // 账号或token为空时也要回复
        assertEquals(3, call("login", args("account", buyer)).size());
        // 未处理的方法
        assertNull(call("hideList", null));
    }

    @Test
    public void openSessionSendsWarningAndProductCardAndOpensChat() {
        login();
        List<?> reply = call("openSession", args("accid", seller, "product_info", product(12, false),
                "ext", new HashMap<>(args("order_no", "A1"))));
        assertEquals(1, reply.size());

        List<IMMessage> sent = history(seller);
        assertEquals(2, sent.size());
        WarningAttachment warning = (WarningAttachment) sent.get(0).getAttachment();
        assertEquals(8, warning.getModel().getType());
        assertEquals(8, sent.get(0).getSubtype());
        assertEquals("PRODUCT_CHAT", sent.get(0).getRemoteExtension().get("type"));
        ProductInfoAttachment card = (ProductInfoAttachment) sent.get(1).getAttachment();
        assertEquals(12, card.getModel().getProductId());
        assertEquals(7, card.getModel().getType());
        assertEquals(7, sent.get(1).getSubtype());
        assertEquals("A1", sent.get(1).getRemoteExtension().get("order_no"));
        assertEquals(1, ((Map<?, ?>) sent.get(1).getPushPayload().get("vivoField")).get("classification"));

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(seller, chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        // 对方收到的卡片经解析器还原
        NimUIKit.logout();
        NimUIKit.login(new com.netease.nimlib.sdk.auth.LoginInfo(seller, "token-s"), new com.netease.nimlib.sdk.RequestCallbackWrapper<com.netease.nimlib.sdk.auth.LoginInfo>() {
            @Override
            public void onResult(int code, com.netease.nimlib.sdk.auth.LoginInfo result, Throwable exception) {
            }
        });
        List<IMMessage> received = history(buyer);
        assertEquals(12, ((ProductInfoAttachment) received.get(1).getAttachment()).getModel().getProductId());
        assertEquals(2, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    @Test
    public void openSessionWithSentProductOnlyOpensChatUnlessForced() {
        login();
        call("openSession", args("accid", seller, "product_info", product(12, false), "ext", null));
        HashMap<String, Object> again = product(12, false);
        again.remove("force_send"); // 未传 force_send 即不强制发送
        call("openSession", args("accid", seller, "product_info", again, "ext", null));
        assertEquals(2, history(seller).size());
        shadowOf(activity).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        call("openSession", args("accid", seller, "product_info", product(12, true), "ext", null));
        call("openSession", args("accid", seller, "product_info", product(13, false), "ext", null));
        assertEquals(4, history(seller).size());
    }

    @Test
    public void sessionAfterLogoutLogsInWithTheSavedAccount() {
        login();
        assertEquals(1, call("logout", null).size());
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());

        call("openSession", args("accid", seller, "product_info", product(12, false), "ext", null));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals(2, history(seller).size());
        shadowOf(activity).getNextStartedActivity();
        // showSession 用登录时保存的账号
        assertEquals(1, call("showSession", args("product_info", null, "ext", null)).size());
        assertEquals(buyer, shadowOf(activity).getNextStartedActivity().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void messageListAndUnreadCountFollowTheConversation() {
        login();
        List<Object> unread = listen(IMStreamHandler.UNREAD_COUNT);
        List<Object> lists = listen(IMStreamHandler.MESSAGE_LIST);
        idle();
        assertEquals(0, last(unread));
        assertEquals("[]", last(lists));

        LocalIm.get().sendTextMessage(seller, buyer, "在吗");
        assertEquals(1, last(unread));
        idle();
        JSONObject item = JSONArray.parseArray((String) last(lists)).getJSONObject(0);
        assertEquals(seller, item.getString("contact_id"));
        assertEquals("卖家", item.getString("nick_name"));
        assertEquals("avatar-s", item.getString("img_head"));
        assertEquals("在吗", item.getString("message"));
        assertEquals(1, item.getIntValue("unread_number"));

        // 打开会话清除未读
        call("openSession", args("accid", seller, "product_info", null, "ext", null));
        assertEquals(0, last(unread));
        idle();
        item = JSONArray.parseArray((String) last(lists)).getJSONObject(0);
        assertEquals(0, item.getIntValue("unread_number"));
    }

    @Test
    public void removeMessageDeletesTheConversation() {
        login();
        LocalIm.get().sendTextMessage(seller, buyer, "在吗");
        List<Object> lists = listen(IMStreamHandler.MESSAGE_LIST);
        idle();
        assertEquals(1, JSONArray.parseArray((String) last(lists)).size());

        assertEquals(1, call("removeMessage", args("contact_id", seller)).size());
        idle();
        assertEquals("[]", last(lists));
        assertTrue(history(seller).isEmpty());
    }

    @Test
    public void chatScreenEventsAndCloseSession() {
        login();
        call("openSession", args("accid", seller, "product_info", product(12, false), "ext", null));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        List<Object> products = listen(IMStreamHandler.OPEN_PRODUCT);
        List<Object> closed = listen(IMStreamHandler.CLOSE_SESSION_PAGE);

        ActivityController<P2PMessageActivity> screen = Robolectric.buildActivity(P2PMessageActivity.class, chat).setup();
        android.view.ViewGroup list = (android.view.ViewGroup) ((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup rows = (android.view.ViewGroup) list.getChildAt(0);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, last(products));

        assertEquals(1, call("closeSession", null).size());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seller, last(closed));
    }

    @Test
    public void seekPurchaseCardAndTextTapsReachTheirChannels() {
        login();
        LocalIm.get().sendTextMessage(seller, buyer, "在吗");
        call("openSession", args("accid", seller, "product_info", product(21, false, 1), "ext", null));
        List<Object> products = listen(IMStreamHandler.OPEN_PRODUCT);
        List<Object> selectGoods = listen(IMStreamHandler.OPEN_SELECT_GOODS);
        List<Object> strings = listen(IMStreamHandler.STRING);

        ActivityController<P2PMessageActivity> screen = Robolectric.buildActivity(P2PMessageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        android.view.ViewGroup list = (android.view.ViewGroup) ((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup rows = (android.view.ViewGroup) list.getChildAt(0);
        // 名字、文字消息、求购卡片
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("在吗", last(strings));
        assertEquals(21, last(selectGoods));
        assertTrue(products.isEmpty());
    }
}
