package com.valnezo.sdk.image2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.valnezo.data.Md5Util;
import com.valnezo.data.StreamUtil;
import com.valnezo.sdk.codec.GifSplitter;
import com.valnezo.sdk.codec.gif.GifFrame;
import com.valnezo.sdk.files.CacheDirs;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.HeavyExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片缓存：下载图片到 cache/dong_tu_api/images，GIF 拆成单帧文件，交出 GifInfo；
 * 非 GIF 的图片作为单帧交出。拆分结果在内存中按地址缓存。
 */
public class ImageCache {

    /**
     * 加载回调，结果为 GifInfo。
     */
    public abstract static class LoadCallback extends AsyncCallback {
        private Object value;

        public LoadCallback(ExecType execType) {
            super(execType);
        }

        public void callSuccess(Object value) {
            this.value = value;
            callSuccess();
        }

        @Override
        protected void onSuccess() {
            onSuccess(value);
        }

        protected abstract void onSuccess(Object value);
    }

    private static File cacheDir;
    private static final LruCache<String, GifInfo> INFOS = new LruCache<>(64);

    public static void init(Context context) {
        cacheDir = CacheDirs.getCacheDirFile(context, "images");
        cacheDir.mkdirs();
    }

    public static void load(final String url, final String sessionId, final LoadCallback callback) {
        GifInfo cached = INFOS.get(url);
        if (cached != null) {
            callback.callSuccess(cached);
            return;
        }
        HeavyExecutor.execute(() -> loadNow(url, callback));
    }

    private static void loadNow(String url, LoadCallback callback) {
        if (cacheDir == null) {
            callback.callFailure(500, "Image cache not initialized.");
            return;
        }
        try {
            String key = Md5Util.md5(url);
            File file = new File(cacheDir, key);
            GifInfo info;
            // 同一地址的加载依次进行（都写 <md5>.tmp 和同一个帧目录），后到的取用先到的结果
            synchronized (key.intern()) {
                info = INFOS.get(url);
                if (info == null) {
                    if (!file.exists()) {
                        download(url, file);
                    }
                    info = GifSplitter.split(file, new File(cacheDir, key + "_frames"));
                    if (info == null || info.getFrameCount() == 0) {
                        info = singleFrame(file);
                    }
                    if (info != null) {
                        INFOS.put(url, info);
                    }
                }
            }
            if (info == null) {
                callback.callFailure(415, "Not an image: " + url);
                return;
            }
            callback.callSuccess(info);
        } catch (Exception e) {
            e.printStackTrace();
            callback.callFailure(20001, e.getLocalizedMessage());
        }
    }

    private static void download(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        if (code != 200) {
            connection.disconnect();
            throw new java.io.IOException("Request failed with error code " + code);
        }
        File temp = new File(file.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            StreamUtil.closeQuietly(in);
            StreamUtil.closeQuietly(out);
        }
        if (!temp.renameTo(file)) {
            throw new java.io.IOException("Cannot store " + file);
        }
    }

    private static GifInfo singleFrame(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new GifInfo(options.outWidth, options.outHeight, 0, new File[]{file}, new int[][]{{0, 0}},
                new int[]{0}, new int[]{0}, new GifFrame.DisposalMethod[]{GifFrame.DisposalMethod.NOT_SPECIFIED});
    }
}
