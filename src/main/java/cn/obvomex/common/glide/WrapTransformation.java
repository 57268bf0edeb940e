package cn.obvomex.common.glide;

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

public class WrapTransformation implements Transformation<Bitmap> {
    private BitmapPool mBitmapPool;

    public WrapTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public WrapTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }



    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        outWidth = resource.get().getWidth();
        outHeight = resource.get().getHeight();
        // Draw the image scaled into a square canvas, side capped at 2048
        int imageLong = outWidth > outHeight ? outWidth : outHeight;
        int longSide = imageLong < 2048 ? imageLong : 2048;
        float areaOver = (outHeight - outWidth)/2;
        float offSetScaled = ((areaOver / imageLong) * longSide);
        int xOffset = outWidth < outHeight ? (int)offSetScaled : 0;
        int yOffset = outHeight < outWidth ? -(int)offSetScaled : 0;
        Bitmap finalBitmap = null;
        try {
            finalBitmap = Bitmap.createBitmap(longSide, longSide, Bitmap.Config.
                    RGB_565);
            Canvas canvas = new Canvas(finalBitmap);
            canvas.drawRect(0, 0, longSide, longSide, new Paint());
            Matrix matrix = new Matrix();

            float scaleRatio = (float)longSide / (float)imageLong;
            matrix.postScale(scaleRatio, scaleRatio);
            matrix.postTranslate(xOffset, yOffset);
            canvas.drawBitmap(resource.get(), matrix, null);


        } catch (OutOfMemoryError e) {
            Log.e("OOM cropping image: "+e.getMessage(),e.toString());
            System.gc();
            return resource;
        }
        return BitmapResource.obtain(finalBitmap, mBitmapPool);
    }



    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(CHARSET));
    }
}
