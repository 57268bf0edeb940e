package com.obvomex.shelian.plugin;

import android.text.TextUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送设备token：MessageReceiver注册成功后存入，Flutter通过 "push_device_token_plugin" 的
 * getDeviceToken 获取（注册尚未完成时，等token到达后再回复）
 */
public class PushDeviceTokenPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static String deviceToken;
    private static final List<MethodChannel.Result> pendingResults = new ArrayList<>();

    private MethodChannel channel;

    public static void setDeviceToken(String token) {
        List<MethodChannel.Result> waiting;
        synchronized (PushDeviceTokenPlugin.class) {
            deviceToken = token;
            if (TextUtils.isEmpty(token)) {
                return;
            }
            waiting = new ArrayList<>(pendingResults);
            pendingResults.clear();
        }
        for (MethodChannel.Result result : waiting) {
            result.success(token);
        }
    }

    public static synchronized String getDeviceToken() {
        return deviceToken;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "push_device_token_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        synchronized (PushDeviceTokenPlugin.class) {
            pendingResults.clear();
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"getDeviceToken".equals(call.method)) {
            result.notImplemented();
            return;
        }
        String token;
        synchronized (PushDeviceTokenPlugin.class) {
            token = deviceToken;
            if (TextUtils.isEmpty(token)) {
                pendingResults.add(result);
                return;
            }
        }
        result.success(token);
    }
}
