/*
 * Bridges the Flutter method channel "statistisc_plugin" to StatisticsUtil, so Dart code can start
 * the analytics services and report page views and events. onAttachedToEngine registers this
 * object as the handler, and onDetachedFromEngine clears it. onMethodCall reads the named
 * arguments of each call and forwards them, together with the application context from AppContext.
 * A recognised method is answered with success(null) after the forwarded call returns, and any
 * other method name is answered with notImplemented.
 */
package com.obvomex.shelian.plugin;

import android.text.TextUtils;

import cn.obvomex.common.AppContext;

import com.obvomex.shelian.utils.StatisticsUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class StatistiscPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private final static String INIT_STATISTISC = "init_statistisc";
    private final static String PUSH_PAGE_START = "push_page_start";
    private final static String PUSH_PAGE_END = "push_page_end";
    private final static String PUSH_EVENT = "push_event";
    private final static String PUSH_EVENT_START = "push_event_start";
    private final static String PUSH_EVENT_END = "push_event_end";

    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "statistisc_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A null call or an empty method name returns without touching result, so the Dart side
        // gets no reply for it.
        if (call == null || TextUtils.isEmpty(call.method)) {
            return;
        }

        String method = call.method;
        if (method.equals(INIT_STATISTISC)) {
            String mtjAppKey = call.argument("mtj_app_key");
            String umengAppKey = call.argument("umeng_app_key");
            // Both keys are passed on as read; an absent argument arrives as null.
            StatisticsUtil.initStatistics(mtjAppKey,umengAppKey);
        } else if (method.equals(PUSH_EVENT)) {
            String eventId = call.argument("event_id");
            Map<String, String> attr = call.argument("attr");
            StatisticsUtil.pushEvent(AppContext.getAppContext(), eventId, attr);
        } else if (method.equals(PUSH_PAGE_START)) {
            StatisticsUtil.pushPageStart(AppContext.getAppContext(), call.argument("page_name"));
        } else if (method.equals(PUSH_PAGE_END)) {
            StatisticsUtil.pushPageEnd(AppContext.getAppContext(), call.argument("page_name"));
        } else if (method.equals(PUSH_EVENT_START)) {
            Map<String, String> attr = call.argument("attr");
            StatisticsUtil.pushEventStart(AppContext.getAppContext(), call.argument("event_id"), attr);
        } else if (method.equals(PUSH_EVENT_END)) {
            Map<String, String> attr = call.argument("attr");
            StatisticsUtil.pushEventEnd(AppContext.getAppContext(), call.argument("event_id"), attr);
        } else {
            result.notImplemented();
            return;
        }
        // Every recognised branch falls through to here, and the unrecognised branch returns
        // early, so each handled call gets exactly one reply.
        result.success(null);

    }

}
