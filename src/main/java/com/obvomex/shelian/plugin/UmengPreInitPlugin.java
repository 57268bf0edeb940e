package com.obvomex.shelian.plugin;

import android.text.TextUtils;

import cn.obvomex.common.AppContext;

import com.obvomex.shelian.utils.UmengManager;

import io.flutter.embedding.engine.plugins.a_2;
import io.flutter.plugin.common.k;
import io.flutter.plugin.common.l;

public class UmengPreInitPlugin implements a_2, l.c {

    private l channel;

    @Override
    public void onAttachedToEngine(a_2.b flutterPluginBinding) {
        channel = new l(flutterPluginBinding.c(), "umeng_print_plugin");
        channel.a(this);
    }

    @Override
    public void onDetachedFromEngine(a_2.b binding) {
        channel.a(null);
    }


    @Override
    public void onMethodCall(k call, l.d result) {
        if (call == null || TextUtils.isEmpty(call.a)) {
            return;
        }
        String method = call.a;
        if (method.equals("init_umeng")){
            String umengAppKey = call.a("umeng_app_key");
            UmengManager.getInstance().preInit(AppContext.getAppContext(),umengAppKey);
        }
    }
}
