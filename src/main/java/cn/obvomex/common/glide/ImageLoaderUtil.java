package cn.obvomex.common.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageLoaderUtil {

    public static final String ISGIF = ".gif";
    private static final String TAG = "ImageLoaderUtil";

    private static ImageLoaderUtil instance;

    public static ImageLoaderUtil getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderUtil.class) {
                if (instance == null) {
                    instance = new ImageLoaderUtil();
                }
            }
        }
        return instance;
    }

    public void displayImage(Context context, int resId, String url, ImageView imageView) {
        if (isActivityFinish(context)) {
            return;
        }

        if (!TextUtils.isEmpty(url) && url.endsWith(ISGIF)) {
            displayImageAsGif(context, resId, url, imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.noAnimation().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.NORMAL).placeholder(resId).error(resId))
                    .into(imageView);
        }

    }

    public void displayImageNoDefault(Context context, int resId, String url, ImageView imageView) {
        if (isActivityFinish(context)) {
            return;
        }

        if (!TextUtils.isEmpty(url) && url.endsWith(ISGIF)) {
            displayImageAsGif(context, resId, url, imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.noAnimation().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.NORMAL)
                            .error(resId))
                    .into(imageView);
        }

    }

    public void displayImageAsGif(Context context, int resId, String url, ImageView imageView, Transformation<Bitmap>... transformations) {
        if (isActivityFinish(context)) {
            return;
        }
        Glide.with(context)
                .asGif()
                .load(url)
                .placeholder(resId)
                .error(resId)
                .transform(transformations)
                .into(imageView);
    }


    public void displaytransformaImage(Context context, int resId, String url, ImageView imageView, Transformation<Bitmap>... transformations) {
        if (isActivityFinish(context)) {
            return;
        }
        if (!TextUtils.isEmpty(url) && url.endsWith(ISGIF)) {
            displayImageAsGif(context, resId, url, imageView, transformations);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.noAnimation().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.NORMAL).placeholder(resId)
                            .error(resId).transform(transformations))
                    .into(imageView);
        }

    }

    public void displayRoundImage(Context context, int resId, String url, final ImageView imageView, int radius) {
        if (isActivityFinish(context)) {
            return;
        }
        float[] radius1 = {radius, radius, radius, radius};


        if (!TextUtils.isEmpty(url) && url.endsWith(ISGIF)) {
            displayRoundCornerAsgif(context, resId, url, imageView, radius1);
        } else {
            displayRoundCornerImage(context, resId, url, imageView, radius1);
        }
    }


    /**
     * 适应宽度显示
     */
    public void displayImageforWidth(Context context, final int resId, String url, final ImageView imageView) {
        if (isActivityFinish(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // return false if you want Glide to handle everything else.
                        return fitHeightToWidth(resource, model, target, dataSource, isFirstResource);
                    }

                    /**
                     * 适应宽度显示
                     */
                    public boolean fitHeightToWidth(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }
                        //  为了让图片适应ImageView的宽高，必须调整为FIT_XY
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.height = Math.round((imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight())
                                * (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth()) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        imageView.setLayoutParams(params);
                        return false;
                    }

                })
                .placeholder(resId)
                .error(resId)
                .into(imageView);
    }


    public void displayRoundCornerImage(Context context, int resId, final String url, ImageView imageView, float radius[]) {
        if (isActivityFinish(context)) {
            return;
        }
        if (!TextUtils.isEmpty(url) && url.endsWith(ISGIF)) {
            displayRoundCornerAsgif(context, resId, url, imageView, radius);
        } else {

            ImageView.ScaleType scaleType = imageView.getScaleType();
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)

                    .load(url)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .placeholder(resId)
                    .error(resId);
            if (radius.length != 4) {
                throw new RuntimeException("radius length is not right");
            }
            if (scaleType.equals(ImageView.ScaleType.CENTER_CROP)) {
                // 这里要先 crop 之后再 transform 否则圆角不生效
                requestBuilder = requestBuilder.transform(new CenterCrop(), new GranularRoundedCorners(radius[0], radius[1], radius[2], radius[3]));
            } else {
                requestBuilder = requestBuilder.transform(new GranularRoundedCorners(radius[0], radius[1], radius[2], radius[3]));
            }
            requestBuilder.into(imageView);

        }
    }

    /**
     * 加载圆角的gif图片
     */
    public void displayRoundCornerAsgif(Context context, int resId, String url, ImageView imageView, float radius[]) {
        if (isActivityFinish(context)) {
            return;
        }
        RequestBuilder<GifDrawable> request = Glide.with(context)
                .asGif()
                .load(url)
                .placeholder(resId)
                .error(resId);
        RequestBuilder<GifDrawable> requestBuilder = null;
        if (radius.length != 4) {
            throw new RuntimeException("radius length is not right");
        }
        if (imageView.getScaleType().equals(ImageView.ScaleType.CENTER_CROP)) {
            // 这里要先 crop 之后再 transform 否则圆角不生效
            requestBuilder = request.transform(new CenterCrop(), new GranularRoundedCorners(radius[0], radius[1], radius[2], radius[3]));
        } else {
            requestBuilder = request.transform( new GranularRoundedCorners(radius[0], radius[1], radius[2], radius[3]));
        }

        requestBuilder.into(imageView);
    }

    /**
     * activity是否已经关闭
     */
    public boolean isActivityFinish(Context context) {
        if (context == null || !(context instanceof Activity)) {
            return false;
        }

        return ((Activity) context).isFinishing();
    }
}
