package cn.obvomex.common.glide;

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
    private float[] radius;//圆角半径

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

 
    /**
     * 重写父类方法 transform 对使用 glide 请求到的图片进行圆角化处理
     *
     * @param pool        glide中自带所有的图片资源池
     * @param source      图片资源
     * @param outWidth    输出图片的宽度
     * @param outHeight   输出图片的高度
     * @return            圆角图片
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();

        // 根据图片的尺寸和bitmap的显示规则创建新的Bitmap
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = mBitmapPool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }
        Canvas canvas = new Canvas(result);
        Path path = new Path();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        path.addRoundRect(new RectF(0, 0, width, height), radius, Path.Direction.CCW);
        canvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //绘制图片
        canvas.drawBitmap(source, 0, 0, paint);
        paint.setXfermode(null);

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((getId() + java.util.Arrays.toString(radius)).getBytes(CHARSET));
    }
}
