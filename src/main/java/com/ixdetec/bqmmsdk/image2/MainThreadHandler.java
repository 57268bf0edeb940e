package com.ixdetec.bqmmsdk.image2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程上收到 100 时让请求开始加载
 */
class MainThreadHandler extends Handler {
    final ImageRequest request;

    MainThreadHandler(ImageRequest request, Looper looper) {
        super(looper);
        this.request = request;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            request.loadImage();
        }
    }
}
