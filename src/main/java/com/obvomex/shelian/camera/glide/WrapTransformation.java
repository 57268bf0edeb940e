/*
 * Transformation that letterboxes a bitmap into a square RGB_565 canvas. The side of the square is
 * the longer image edge, capped at 2048. The image is scaled so its longer edge fills the square
 * and is centred along the shorter axis over a black background. The requested width and height
 * are ignored.
 */
package com.obvomex.shelian.camera.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 *
 *  属于新建bitmap缩放
 *  注意：可能导致清晰度变差
 */
public class WrapTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;

    public WrapTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    public WrapTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int width, int height) {
        width = resource.get().getWidth();
        height = resource.get().getHeight();
        int max = width > height ? width : height;
        // Cap on the output side. Worked example: 4000×1000 gives max 4000 and min 2048, so the
        // scale is 0.512; 1000×2000 gives min = max = 2000, so the scale is 1.
        int min = 2048;
        if(max < min) {
            min = max;
        }

        // Half of the side-length difference, in source pixels. It is then scaled to output
        // pixels: for 4000×1000, offset = -1500 and maxOffset = -1500 / 4000 * 2048 = -768. The
        // top padding becomes 768, which centres the 512-pixel-tall result in 2048.
        int offset = (height - width) / 2;//原图就基础上偏移
        int maxOffset = (int) ((float) offset / max * min);
        int scalePaddingLeft = 0;
        int scalePaddingTop = 0;
        // For 1000×2000, offset = 500 and maxOffset = 500, so the 1000-wide image sits from x =
        // 500 to 1500. A square input gets no padding.
        if(width < height) {
            scalePaddingLeft = maxOffset;
        }
        if(height < width) {
            scalePaddingTop = -maxOffset;
        }
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(min, min, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // draw background
            Paint paint = new Paint();
            // A default Paint is opaque black, which fills the letterbox bands.
            canvas.drawRect(0, 0, min, min, paint);
            //draw bitmap
            Matrix matrix = new Matrix();
            float scaleValue = (float) min / max;
            matrix.postScale(scaleValue, scaleValue);
            // postTranslate runs after the scale, so the padding is already in output pixels; this
            // is why maxOffset was scaled by min / max.
            matrix.postTranslate(scalePaddingLeft, scalePaddingTop);
            canvas.drawBitmap(resource.get(), matrix, null);
        } catch(OutOfMemoryError e) {
            Log.e("OOM cropping image: " + e.getMessage(), e.toString());
            System.gc();
            return resource;
        }

        // The new bitmap is wrapped with the stored pool so Glide can recycle it when the resource
        // is released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
