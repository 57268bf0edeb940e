/*
 * Main Flutter host activity that bridges native features to Dart. On creation and on new intents
 * it pulls a jump URL out of the intent data and sends it through PushStreamHandler, and it
 * records itself in ActivityControlUtil so DeepLinkActivity can find it. configureFlutterEngine
 * wires a charging-state event channel, the payment channel, a set of plugins, the IM and
 * Bluetooth stream handlers, and the push channel seeded with the current jumpUrl. Helpers query
 * NIM recent contacts and turn them into a JSON list for an event sink, refreshing when contacts,
 * friends or user info change. getResources pins the font scale to the default.
 */
package com.obvomex.shelian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.JsonUtils;

import com.obvomex.shelian.base.ActivityControlUtil;
import com.obvomex.shelian.base.BVConstants;
import com.obvomex.shelian.bluetooth.BluetoothStreamHandler;
import com.obvomex.shelian.im.IMStreamHandler;
import com.obvomex.shelian.im.MessageModel;
import com.obvomex.shelian.payment.PaymentChannelManager;
import com.obvomex.shelian.plugin.BluetoothPrintPlugin;
import com.obvomex.shelian.plugin.CameraPlugin;
import com.obvomex.shelian.plugin.DeviceInfoPlugin;
import com.obvomex.shelian.plugin.MessagePlugin;
import com.obvomex.shelian.plugin.PushDeviceTokenPlugin;
import com.obvomex.shelian.plugin.ShareChannelPlugin;
import com.obvomex.shelian.plugin.StatistiscPlugin;
import com.obvomex.shelian.plugin.UmengPreInitPlugin;
import com.obvomex.shelian.plugin.toast.BDFlutterToastPlugin;
import com.obvomex.shelian.push.PushStreamHandler;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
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

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FlutterFragmentActivity {
    public static int VIEW_ID = 1193046;
    private FrameLayout mContainerView;
    EventChannel mDefaultTouchedChannel;
    EventChannel mCusMsgTouchChannel;
    EventChannel mMessageListChannel;
    EventChannel mUnReadCountChannel;
    /**
     * Built at most once and reused. The same instance can therefore be unregistered, and it keeps
     * the sink captured on first creation.
     */
    private UserInfoObserver userInfoObserver;
    /**
     * Holds the landing URL from the latest intent. It stays null until an intent with data is
     * read, and onNewIntent resets it to empty.
     */
    private String jumpUrl;
    // Kept per stream so onCancel and onDestroy unregister the same receiver that onListen registered.
    private BroadcastReceiver chargingStateChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityControlUtil.getInstance().addActivity(this);
        // Must run before sendUrl, because sendUrl reads the jumpUrl field this call sets.
        getIntentUri(getIntent());
        //主动拉起app，发送路由通道
        PushStreamHandler.getInstance().sendUrl(jumpUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The URL from onCreate was already handed to the push channel as its seed.
        jumpUrl = "";
        getIntentUri(intent);
        //主动拉起app，重新发送路由通道
        PushStreamHandler.getInstance().sendUrl(jumpUrl);
        jumpUrl = "";
    }

    /**
     * When the data's host equals JUMP_HOST and its path contains JUMP_PATH, the text after
     * JUMP_PATH is parsed as the real target. Any other URI is used whole. Example: a path of "/p"
     * + JUMP_PATH + "x" splits into ["/p", "x"], and "x" becomes the URL. split treats JUMP_PATH
     * as a regular expression and keeps only element 1. Afterwards the intent's data is set to
     * null, so later reads of this intent see no URI. jumpUrl is left unchanged when the intent
     * has no data.
     */
    private void getIntentUri(Intent intent) {
        if (intent != null) {
            try {
                Uri uri = intent.getData();
                //1.若为跳转链接，取出其中的目标地址
                if(uri != null){
                    if(!TextUtils.isEmpty(uri.getHost()) && uri.getHost().equals(BVConstants.JUMP_HOST)
                            && !TextUtils.isEmpty(uri.getPath()) && uri.getPath().contains(BVConstants.JUMP_PATH)){
                        String[] strArray = uri.getPath().split(BVConstants.JUMP_PATH);
                        if(strArray != null && strArray.length > 1){
                            uri = Uri.parse(strArray[1]);
                        }
                    }
                    jumpUrl = uri.toString();
                }
                //2.清除已获取的uri data值
                intent.setData(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Dog.d("cxl", "MainActivity，jumpUrl为：" + jumpUrl);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls getResources only for its side effect of resetting a non-default font scale.
        if (newConfig.fontScale != 1) {
            getResources();
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any system font scale other than 1, such as 1.3, triggers a reset. setToDefaults resets
        // every configuration field, not only fontScale, before the resources are updated.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        // 充电通道
        new EventChannel(flutterEngine.getDartExecutor(), "samples.flutter.io/charging").setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                // 监听电池广播
                chargingStateChangeReceiver = createChargingStateChangeReceiver(eventSink);
                // Battery-changed is a sticky broadcast, so registering delivers the current
                // charging state at once and then every later change.
                registerReceiver(chargingStateChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }

            @Override
            public void onCancel(Object arguments) {
                if (chargingStateChangeReceiver != null) {
                    unregisterReceiver(chargingStateChangeReceiver);
                }
                chargingStateChangeReceiver = null;
            }
        });

        //支付通道
        PaymentChannelManager.getInstance().registerChannel(this, flutterEngine.getDartExecutor(), "com.obvomex.bvlgari/payment");
        //注册消息传递通道
        flutterEngine.getPlugins().add(new MessagePlugin());
        //拍照
        flutterEngine.getPlugins().add(new CameraPlugin());
        //分享
        flutterEngine.getPlugins().add(new ShareChannelPlugin(this));
        //注册im
        //底部消息未读数
        IMStreamHandler.getInstance().registerUnReadCount(flutterEngine.getDartExecutor().getBinaryMessenger());
        //点击IM消息中商品卡片
        IMStreamHandler.getInstance().registerOpenProduct(this, flutterEngine.getDartExecutor().getBinaryMessenger());
        //点击IM消息中商品卡片跳转到选货单类型
        IMStreamHandler.getInstance().registerOpenSelectGoods(this, flutterEngine.getDartExecutor().getBinaryMessenger());
        IMStreamHandler.getInstance().registerString(this, flutterEngine.getDartExecutor().getBinaryMessenger());
        //获取会话列表
        IMStreamHandler.getInstance().registerMessageList(this, flutterEngine.getDartExecutor().getBinaryMessenger());
        //IM关闭聊天页面
        IMStreamHandler.getInstance().registerCloseSessionPage(this, flutterEngine.getDartExecutor().getBinaryMessenger());

        flutterEngine.getPlugins().add(new DeviceInfoPlugin());
        flutterEngine.getPlugins().add(new PushDeviceTokenPlugin());
        //初始化推送通道
        Dog.d("cxl", "注册退从channel：" + jumpUrl);
        // Seeded with jumpUrl as it is at this moment, which is null if no intent URL has been
        // read yet.
        PushStreamHandler.getInstance().InitChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), jumpUrl);
        //友盟预初始化
        flutterEngine.getPlugins().add(new UmengPreInitPlugin());
        //原生统计
        flutterEngine.getPlugins().add(new StatistiscPlugin());
        //原生toast插件
        flutterEngine.getPlugins().add(new BDFlutterToastPlugin());
        //打印插件
        flutterEngine.getPlugins().add(new BluetoothPrintPlugin());

        // 蓝牙扫描列表
        BluetoothStreamHandler.getInstance().registerBluetoothList(this, flutterEngine.getDartExecutor().getBinaryMessenger());
        // 蓝牙扫描事件
        BluetoothStreamHandler.getInstance().registerBluetoothEvent(this, flutterEngine.getDartExecutor().getBinaryMessenger());
    }

    // 监听电池充电事件广播
    private BroadcastReceiver createChargingStateChangeReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 stands for a missing extra. It matches neither UNKNOWN nor CHARGING or FULL,
                // so it falls into the else branch and is reported as "discharging".
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                    events.error("UNAVAILABLE", "Charging status unavailable", null);
                } else {
                    // FULL also counts as charging. DISCHARGING and NOT_CHARGING both report
                    // "discharging".
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                            status == BatteryManager.BATTERY_STATUS_FULL;
                    events.success(isCharging ? "charging" : "discharging");
                }
            }
        };
    }

    // 获取电量百分比
    private int getBatteryLevel() {
        // On API 21 and above the value comes straight from BatteryManager as a percentage. Older
        // versions compute it from the sticky battery intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        Intent intent = new ContextWrapper(getApplicationContext())
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The raw level is scaled to a percent with integer division. Example: level 45 with scale
        // 50 gives 45*100/50 = 90.
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    // 查找广播
    private BroadcastReceiver createFindReceiver(final EventChannel.EventSink eventSink) {
        // Sends a null event for every broadcast, so Flutter learns only that a broadcast
        // happened.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                eventSink.success(null);
            }
        };
    }

    // 打开商品详情
    private BroadcastReceiver createOpenProduct(final EventChannel.EventSink eventSink) {
        // Sends product_id, or -1 when the intent or the extra is missing. Only the id reaches the
        // sink.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int productId = -1;
                if (intent != null) {
                    productId = intent.getIntExtra("product_id", -1);
                    int productType = intent.getIntExtra("product_type", -1);
                }
                eventSink.success(productId);
            }
        };
    }

    //延迟请求消息列表
    public void requestMessages(EventChannel.EventSink eventSink, boolean delay) {
        // new Handler() binds to the calling thread's Looper, so the caller needs a Looper thread
        // such as the main thread. With delay true the query runs after 250 ms, otherwise on the
        // next pass of that Looper. A result is emitted only when the code is 200 and the list is
        // non-null; otherwise the sink receives nothing.
        Handler handler = new Handler();
        handler.postDelayed(() -> NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        if (code != 200 || recents == null) {
                            return;
                        }
                        String json = convertMessage(recents);
                        eventSink.success(json);
                    }
                }), delay ? 250 : 0);
    }

    /**
     * 注册/注销最近会话相关观察者
     */
    private void registerObservers(boolean register, EventChannel.EventSink eventSink) {
        // A change in recent contacts asks for the list with the 250 ms delay. The register flag
        // decides whether the observer is added or removed.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                requestMessages(eventSink, true);
            }
        }, register);
        //注册好友关系变化
        NimUIKit.getContactChangedObservable().registerObserver(new ContactChangedObserver() {
            // Friend and blacklist changes all request the list without delay.
            @Override
            public void onAddedOrUpdatedFriends(List<String> list) {
                requestMessages(eventSink, false);
            }

            @Override
            public void onDeletedFriends(List<String> list) {
                requestMessages(eventSink, false);
            }

            @Override
            public void onAddUserToBlackList(List<String> list) {
                requestMessages(eventSink, false);
            }

            @Override
            public void onRemoveUserFromBlackList(List<String> list) {
                requestMessages(eventSink, false);
            }
        }, register);

        //如果个人信息更新了，回调
        if (register) {
            // The user-info observer takes a separate path because it is kept in a field rather
            // than created anew on each call.
            registerUserInfoObserver(eventSink);
        } else {
            unregisterUserInfoObserver(eventSink);
        }
    }

    /**
     * Maps each recent contact to a MessageModel in list order and serializes the whole list to
     * one JSON string. The contact time is in milliseconds: last_time_stamp divides it by 1000, so
     * 5500 becomes 5, while date_time holds TimeUtil's display text. An empty list yields the JSON
     * of an empty list.
     */
    final String convertMessage(List<RecentContact> recentSessions) {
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

    /**
     * The checks run in a fixed order. Text messages show their content. Tips, and any message
     * with an attachment, use the UIKit default digest. A Ysf session without an attachment shows
     * its content, and everything else becomes "[未知]". Because of this order, an attachment in a
     * Ysf session gets the digest, not the content.
     */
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

    /**
     * 同步用户信息
     */
    private void registerUserInfoObserver(EventChannel.EventSink eventSink) {
        // Only the first call creates the observer, so later calls keep the sink from that first
        // call.
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    requestMessages(eventSink, false);
                }
            };
        }
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
    }

    private void unregisterUserInfoObserver(EventChannel.EventSink eventSink) {
        if (userInfoObserver != null) {
            // Removes the stored instance by passing false. The field is kept, so a later register
            // reuses the same object.
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Observers are removed before the activity drops out of ActivityControlUtil, which
        // DeepLinkActivity checks to decide whether to relaunch.
        registerObservers(false, null);
        if (chargingStateChangeReceiver != null) {
            unregisterReceiver(chargingStateChangeReceiver);
            chargingStateChangeReceiver = null;
        }
        IMStreamHandler.getInstance().unregisterBroadcasts(this);
        ActivityControlUtil.getInstance().removeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires both request code 99 and RESULT_OK. The Bluetooth handler's ble then starts the
        // scan; what it finds reaches the handler's scanCallback.
        if(resultCode == Activity.RESULT_OK && requestCode == BluetoothStreamHandler.REQUEST_ENABLE_BT){//开启蓝牙后，进行蓝牙扫描
            BluetoothStreamHandler.getInstance().ble.startScan();
        }
    }
}
