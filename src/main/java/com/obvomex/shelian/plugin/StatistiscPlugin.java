package com.obvomex.shelian.plugin;

import android.text.TextUtils;

import cn.obvomex.common.AppContext;

import com.obvomex.shelian.utils.StatisticsUtil;

import io.flutter.embedding.engine.plugins.a_2;
import io.flutter.plugin.common.k;
import io.flutter.plugin.common.l;

import java.util.Map;

public class StatistiscPlugin implements a_2, l.c {

    private final static String INIT_STATISTISC = "init_statistisc";
    private final static String PUSH_PAGE_START = "push_page_start";
    private final static String PUSH_PAGE_END = "push_page_end";
    private final static String PUSH_EVENT = "push_event";
    private final static String PUSH_EVENT_START = "push_event_start";
    private final static String PUSH_EVENT_END = "push_event_end";

    private l channel;

    @Override
    public void onAttachedToEngine(a_2.b flutterPluginBinding) {
        channel = new l(flutterPluginBinding.c(), "statistisc_plugin");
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
        if (method.equals(INIT_STATISTISC)) {
            String mtjAppKey = call.a("mtj_app_key");
            String umengAppKey = call.a("umeng_app_key");
            StatisticsUtil.initStatistics(mtjAppKey,umengAppKey);
        } else if (method.equals(PUSH_EVENT)) {
            String eventId = call.a("event_id");
            Map<String, String> attr = call.a("attr");
            StatisticsUtil.pushEvent(AppContext.getAppContext(), eventId, attr);
        }

    }

}
