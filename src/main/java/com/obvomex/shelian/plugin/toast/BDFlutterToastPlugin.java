package com.obvomex.shelian.plugin.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvomex.shelian.utils.MyToast;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 原生toast：Flutter通过 "bd_flutter_toast" 的 showToast(msg, length: "short"/"long") 显示统一样式的MyToast
 */
public class BDFlutterToastPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "bd_flutter_toast");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"showToast".equals(call.method)) {
            result.notImplemented();
            return;
        }
        String msg = call.argument("msg");
        if (TextUtils.isEmpty(msg)) {
            result.error("INVALID_ARGUMENT", "msg is empty", null);
            return;
        }
        int duration = "long".equals(call.argument("length")) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        MyToast.makeText(context, msg, duration).show();
        result.success(true);
    }
}
