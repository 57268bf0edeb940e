/*
 * Bitmap transformation that masks an image with a rounded rectangle. It fills the rounded path on
 * a bitmap of the same size, taken from the stored pool or newly created. It then draws the source
 * over it with SRC_IN, so only pixels inside the path remain. The corner radii are the array given
 * to the Context constructor.
 */
package com.obvomex.shelian.camera.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundCornerTransform extends BitmapTransformation {
    private static final String TAG = "GlideRoundCornerTransfo";
    private BitmapPool mBitmapPool;

    // radii passed to Path.addRoundRect
    private float[] radius;

    public GlideRoundCornerTransform(Context context, float[] radius) {
        this(Glide.get(context).getBitmapPool());
        this.radius = radius;
    }

    public GlideRoundCornerTransform(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    public String getId() {
        return getClass().getName();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the output always has the source bitmap's own size.
        int width = toTransform.getWidth();
        int height= toTransform.getHeight();


        // When the source reports no config, ARGB_8888 is used, which keeps the alpha channel the
        // transparent corners depend on.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // A pooled bitmap is reused when one of this size and config is available; otherwise a new
        // one is allocated.
        Bitmap result = mBitmapPool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }
        Canvas canvas = new Canvas(result);

        Path path = new Path();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        path.addRoundRect(new RectF(0,0,width,height),radius,Path.Direction.CCW);
        canvas.drawPath(path,paint);

        // 使用SRC_IN
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, the bitmap's pixels are kept only where the path drawn just before left
        // coverage, so everything outside the rounded corners stays transparent.
        canvas.drawBitmap(toTransform, 0, 0, paint);

        // 重置Xfermode
        paint.setXfermode(null);
        return result;
    }

}
