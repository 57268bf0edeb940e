/*
 * Exposes a single call, "init_umeng", on the "umeng_print_plugin" channel, passing the supplied
 * Umeng app key and the application context to UmengManager.preInit and replying success(null).
 * Any other method name gets notImplemented. The handler is set when the plugin attaches to the
 * engine and cleared when it detaches.
 */
package com.obvomex.shelian.plugin;

import android.text.TextUtils;

import cn.obvomex.common.AppContext;

import com.obvomex.shelian.utils.UmengManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class UmengPreInitPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "umeng_print_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A null call or an empty method name gets no reply at all.
        if (call == null || TextUtils.isEmpty(call.method)) {
            return;
        }
        String method = call.method;
        if (method.equals("init_umeng")){
            String umengAppKey = call.argument("umeng_app_key");
            UmengManager.getInstance().preInit(AppContext.getAppContext(),umengAppKey);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
