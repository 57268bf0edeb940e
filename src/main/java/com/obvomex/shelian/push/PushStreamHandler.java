/*
 * Singleton that owns the Flutter event channel "on_app_jump_by_url" and pushes jump URLs to Dart
 * through its event sink. InitChannel keeps a URL from a cold start and delivers it once, when
 * Dart starts listening. Later calls to sendUrl deliver their own URL. Until a listener exists,
 * sendUrl drops whatever it is given.
 */
package com.obvomex.shelian.push;

import android.text.TextUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class PushStreamHandler {

    public EventChannel.EventSink notificationClickedResultEvents;
    private String jumpUrl;

    public static PushStreamHandler getInstance() {
        return SingleInstance.INSTANCE;
    }

    public void InitChannel(BinaryMessenger binaryMessenger, String url){
        EventChannel eventChannel = new EventChannel(binaryMessenger, "on_app_jump_by_url");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                notificationClickedResultEvents = eventSink;
                // The cold-start URL is captured only when listening begins, so it is sent right
                // after the sink exists.
                jumpUrl = url;
                //冷启动带来的链接，监听建立后立即发送
                sendUrl("");
            }

            @Override
            public void onCancel(Object o) {

            }
        });
    }

    public void sendUrl(String url){
        if (notificationClickedResultEvents == null) {
            return;
        }
        // A non-empty url is sent as given, and an empty one flushes the pending jumpUrl once.
        // Example: InitChannel(m, "a"), then onListen sends "a" and clears jumpUrl, so a later
        // sendUrl("") sends nothing.
        if (!TextUtils.isEmpty(url)) {
            notificationClickedResultEvents.success(url);
        } else if (!TextUtils.isEmpty(jumpUrl)) {
            notificationClickedResultEvents.success(jumpUrl);
            jumpUrl = "";
        }
    }


    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance at that point.
     */
    private static class SingleInstance {
        public static PushStreamHandler INSTANCE = new PushStreamHandler();
    }
}
