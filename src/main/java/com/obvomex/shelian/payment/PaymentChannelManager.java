package com.obvomex.shelian.payment;

import android.app.Activity;

import java.lang.ref.WeakReference;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 支付通道：注册Flutter的支付MethodChannel。尚未接入任何支付方式，所有调用回复 notImplemented
 */
public class PaymentChannelManager implements MethodChannel.MethodCallHandler {

    private WeakReference<Activity> activityRef;
    private MethodChannel channel;

    public static PaymentChannelManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    public void registerChannel(Activity activity, BinaryMessenger messenger, String channelName) {
        activityRef = new WeakReference<>(activity);
        channel = new MethodChannel(messenger, channelName);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }

    private static class SingleInstance {
        public static PaymentChannelManager INSTANCE = new PaymentChannelManager();
    }
}
