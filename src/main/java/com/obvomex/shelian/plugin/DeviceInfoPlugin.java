package com.obvomex.shelian.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import cn.obvomex.common.util.ChannelReader;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息：Flutter通过 "device_info_plugin" 的 getDeviceInfo 获取设备、系统、应用版本与渠道
 */
public class DeviceInfoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "device_info_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"getDeviceInfo".equals(call.method)) {
            result.notImplemented();
            return;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("platform", "android");
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("system_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        info.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.put("screen_width", dm.widthPixels);
        info.put("screen_height", dm.heightPixels);
        info.put("density", dm.density);
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("app_version", pi.versionName);
            info.put("build_number", pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            result.error("NO_PACKAGE_INFO", e.getMessage(), null);
            return;
        }
        info.put("channel", ChannelReader.getChannel(context));
        result.success(info);
    }
}
