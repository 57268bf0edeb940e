/*
 * Loads image files into BitmapDrawables for SDK callers. fetchBitmap answers from the drawable
 * cache when it can; otherwise it asks ImageManager for the file, and ImageLoadCallback queues the
 * caller under the file path and starts one LoadTask per path on an eight-thread pool. Each task
 * decodes the file, caches the drawable under both the path and the request key, and posts the
 * result to this main-looper handler. The handler retries failed decodes, then calls every pending
 * callback on the main thread and clears that path's entry.
 */
package com.ixdetec.bqmmsdk.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.image.ImageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Handler on the main looper; worker threads post their load results to it.
public class ImageLoader extends Handler {

    // 单件
    static final ImageLoader mainHandler = new ImageLoader();
    // 线程
    static final ExecutorService threadPool = Executors.newFixedThreadPool(8);

    public interface ImageCallback {
        void onLoaded(Drawable drawable);

        void onFailed();          // 加载失败（最多重试3次后）
    }

    // 待加载的回调
    static final Map<String, List<ImageCallback>> pendingCallbacks = new HashMap<>();

    public ImageLoader() {
        super(Looper.getMainLooper());
    }

    //ImageView
    public static ImageRequest forView(ImageView view) {
        return new ImageRequest(view);
    }

    public static void fetchBitmap(String localPath, String netPath, int type, ImageCallback callback) {
        // 先去缓存取，有就返回
        BitmapDrawable cachedDrawable = BitmapCache.getInstance().getDrawable(localPath);
        if (cachedDrawable != null) {
            callback.onLoaded(cachedDrawable);
            return;
        }

        // 未缓存时，请求图片
        ImageManager.requestImage(localPath, netPath, type, new ImageLoadCallback(callback, localPath));
    }


    // Task implementation
    public static class LoadTask implements Runnable {

        private String path;
        /**
         * Starts at -1 so the first run sets it to 0. handleMessage retries while it is below 3,
         * which allows four decode attempts in total.
         */
        private int retryCount = -1;
        private String cacheKey;
        private BitmapDrawable drawable;

        public LoadTask(String path, String cacheKey) {
            this.path = path;
            this.cacheKey = cacheKey;
        }

        @Override
        public void run() {
            retryCount++;
            Message message = new Message();
            // The task itself travels in the message so the handler can read its path, retry count
            // and drawable.
            message.obj = this;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                message.what = ImageLoader.LOAD_FAILURE;
                // 延迟50到149毫秒后重试
                mainHandler.sendMessageDelayed(message, (new Random().nextInt(100) + 50));
            } else {
                drawable = new BitmapDrawable(MelinkSdkHolder.getInstance().getContext().getResources(), bitmap);
                // Stored under the path and, when given, the request key, so fetchBitmap's lookup
                // and later loads both find it.
                BitmapCache.getInstance().putDrawable(path, drawable);
                if (cacheKey != null) {
                    BitmapCache.getInstance().putDrawable(cacheKey, drawable);
                }
                message.what = ImageLoader.LOAD_SUCCESS;
                mainHandler.sendMessage(message);
            }
        }
    }

    // The Handler is executed in the main thread
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LOAD_FAILURE:
                LoadTask task = (LoadTask) msg.obj;
                // 如果加载失败了
                if (task.retryCount < 3) {
                    threadPool.execute(task);
                } else {
                    synchronized (pendingCallbacks) {
                        List<ImageCallback> callbacks = pendingCallbacks.get(task.path);
                        for (ImageCallback callback : callbacks) {
                            callback.onFailed();
                        }
                        // Removing the entry lets a later request for this path start a new load.
                        pendingCallbacks.remove(task.path);
                    }
                }
                break;
            case FILE_FAILURE:
                ImageCallback callback = (ImageCallback) msg.obj;
                callback.onFailed();
                break;
            case LOAD_SUCCESS:
                task = (LoadTask) msg.obj;
                synchronized (pendingCallbacks) {
                    List<ImageCallback> callbacks = pendingCallbacks.get(task.path);
                    for (ImageCallback callbackObj : callbacks) {
                        callbackObj.onLoaded(task.drawable);
                    }
                    pendingCallbacks.remove(task.path);
                }
                break;
        }
    }

    private static final int LOAD_SUCCESS = 200;
    private static final int LOAD_FAILURE = 201;
    private static final int FILE_FAILURE = 202;

}
