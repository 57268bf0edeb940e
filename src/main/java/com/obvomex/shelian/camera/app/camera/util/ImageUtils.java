package com.obvomex.shelian.camera.app.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obvomex.shelian.camera.app.camera.CameraManager;
import com.obvomex.shelian.camera.app.model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * 长边超过此值的图片才压缩
     */
    public static final int MAX_SIDE = 1920;
    public static final int QUALITY = 80;

    /**
     * 压缩已选的本地图片：长边超过 MAX_SIDE 的缩小后存入缓存目录，显示地址改为压缩文件，
     * 已压缩过的不再处理
     */
    public static void compressImage(List<ImageItem> images) {
        Context context = CameraManager.getInst().context();
        if (images == null || context == null) {
            return;
        }
        for (ImageItem item : images) {
            if (!item.isNative() || item.getAssetId() == null || !item.getAssetId().equals(item.getDisplayPath())) {
                continue;
            }
            String compressed = compress(context, item.getAssetId());
            if (compressed != null) {
                item.setDisplayPath(compressed);
            }
        }
    }

    /**
     * @return 压缩后文件的路径，不需要压缩或失败时为 null
     */
    static String compress(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= MAX_SIDE) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(context.getCacheDir(), "compress");
        dir.mkdirs();
        File out = new File(dir, Integer.toHexString(path.hashCode()) + "_" + new File(path).length() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "compress " + path, e);
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
