package com.obvomex.shelian.push;

import android.text.TextUtils;

import io.flutter.plugin.common.d;
import io.flutter.plugin.common.f;

public class PushStreamHandler {

    public f.a notificationClickedResultEvents;
    private String jumpUrl;

    public static PushStreamHandler getInstance() {
        return SingleInstance.INSTANCE;
    }

    public void InitChannel(d binaryMessenger, String url){
        f eventChannel = new f(binaryMessenger, "on_app_jump_by_url");
        eventChannel.a(new f.c() {
            @Override
            public void onListen(Object o, f.a eventSink) {
                notificationClickedResultEvents = eventSink;
                jumpUrl = url;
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
        if (!TextUtils.isEmpty(url)) {
            notificationClickedResultEvents.a(url);
        } else if (!TextUtils.isEmpty(jumpUrl)) {
            notificationClickedResultEvents.a(jumpUrl);
            jumpUrl = "";
        }
    }


    private static class SingleInstance {
        public static PushStreamHandler INSTANCE = new PushStreamHandler();
    }
}
