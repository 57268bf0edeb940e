/*
 * Receives the outcome of ImageManager.requestImage for one ImageLoader caller. On success it adds
 * the caller to the pending list for the resolved path, and starts a LoadTask on the pool only for
 * the first caller of that path, so concurrent requests share one decode. On failure it posts
 * message 202 to the main handler, which calls onFailed on that caller.
 */
package com.ixdetec.bqmmsdk.image2;

import android.os.Message;

import com.ixdetec.bqmmsdk.image.ImageManager;

import java.util.ArrayList;
import java.util.List;

final class ImageLoadCallback implements ImageManager.ImageCallback{

    final ImageLoader.ImageCallback callback;
    final String key;
    ImageLoadCallback(ImageLoader.ImageCallback callback, String key) {
        this.callback = callback;
        this.key = key;
    }


    // ImageManager.requestImage() 成功回调时
    @Override
    public void onSuccess(String path) {
        // The lock is held across both the check and the insert, so two callers for one path
        // cannot both start a task.
        synchronized (ImageLoader.pendingCallbacks) {
            if (ImageLoader.pendingCallbacks.containsKey(path)) {
                ImageLoader.pendingCallbacks.get(path).add(callback);
            } else {
                List<ImageLoader.ImageCallback> callbacks = new ArrayList<>();
                callbacks.add(callback);
                ImageLoader.pendingCallbacks.put(path, callbacks);
                ImageLoader.threadPool.execute(new ImageLoader.LoadTask(path, key));
            }
        }
    }

    // ImageManager.requestImage() 失败回调
    @Override
    public void onFailure() {
        Message message = new Message();
        message.what = 202;
        message.obj = callback;
        ImageLoader.mainHandler.sendMessage(message);
    }
}
