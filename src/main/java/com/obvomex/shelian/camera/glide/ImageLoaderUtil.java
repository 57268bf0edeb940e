/*
 * Singleton helper that routes image loads through Glide for an ImageView. Each display method
 * first checks whether the context is a finishing Activity, except displayCenterCropImage, which
 * has no such check. A URL ending in ".gif" is sent down the GIF path. The remaining methods
 * differ in their cache strategy, placeholder and error drawables, and transformations: rounded
 * corners, optionally preceded by a center crop when the view uses CENTER_CROP. displayRoundImage
 * builds a four-value radius array and hands it to the round-corner methods.
 */
package com.obvomex.shelian.camera.glide;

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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 加载图片
 */

public class ImageLoaderUtil {
    /**
     * Matched case-sensitively with endsWith, so ".GIF" or a URL with a query string after ".gif"
     * takes the static-image path.
     */
    public static final String ISGIF = ".gif";
    private static final String TAG = "ImageLoaderUtil";
    private static ImageLoaderUtil instance;
    public ImageLoaderUtil() {
    }

    /**
     * Double-checked locking creates one shared instance on first use; the public constructor
     * still allows separate instances.
     */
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

    /**
     * Loads a static image with the same drawable as both placeholder and error fallback, or
     * delegates GIFs with no transformations.
     */
    public void displayImage(Context context, int placeHolderId, String url, ImageView imageView) {
        if (isActivityFinish(context)) return;

        if (!TextUtils.isEmpty(url) && url.endsWith(ImageLoaderUtil.ISGIF)) {
            displayImageAsGif(context, placeHolderId, url, imageView);
        } else {
            RequestOptions requestOptions = RequestOptions.noAnimation()
                // 源码中得知，Glide默认的diskCacheStrategy已经是AUTOMATIC
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .priority(Priority.NORMAL)
                .placeholder(placeHolderId).error(placeHolderId);
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    /**
     * Unlike displayImage, there is no placeholder: the view keeps its current content until the
     * load finishes, and placeHolderId is shown only on error.
     */
    public void displayImageNoDefault(Context context, int placeHolderId, String url, ImageView imageView) {
        if (isActivityFinish(context)) return;
        if (!TextUtils.isEmpty(url) && url.endsWith(ImageLoaderUtil.ISGIF)) {
            displayImageAsGif(context, placeHolderId, url, imageView);
        } else {
            RequestOptions requestOptions = RequestOptions.noAnimation()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.NORMAL)
                    .error(placeHolderId);
            Glide.with(context).load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    /**
     * The varargs transformations are applied to the GIF frames; callers with none pass an empty
     * array.
     */
    public void displayImageAsGif(Context context, int placeHolderId, String url, ImageView imageView, Transformation<Bitmap>... transformations) {
        if (isActivityFinish(context)) return;
        Glide.with(context).asGif().load(url).placeholder(placeHolderId).error(placeHolderId).transform(transformations).into(imageView);
    }

    /**
     * The same transformations go to both the GIF and static branches, so a caller gets one visual
     * result regardless of format.
     */
    public void displaytransformaImage(Context context, int placeHolderId, String url, ImageView imageView, Transformation<Bitmap>... transformations) {
        if (isActivityFinish(context)) return;
        if (!TextUtils.isEmpty(url) && url.endsWith(ImageLoaderUtil.ISGIF)) {
            displayImageAsGif(context, placeHolderId, url, imageView, transformations);
        } else {
            RequestOptions requestOptions = RequestOptions.noAnimation()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.NORMAL)
                    .placeholder(placeHolderId).error(placeHolderId)
                    .transform(transformations);
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        }
    }

    /**
     * The second transform call sets center crop followed by rounding, so the corners are cut on
     * the cropped, visible edges.
     */
    public void displayCenterCropImage(Context context, final int placeHolderId, String url, ImageView imageView, int round) {
        RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(round));
        requestOptions.transform(new CenterCrop(), new RoundedCorners(round));
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.NORMAL);

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .placeholder(placeHolderId)
                .error(placeHolderId)
                .into(imageView);
    }

    /**
     * 各个角的半径一样
     *
     * @param context
     * @param placeHolderId
     * @param url
     * @param imageView
     * @param radus
     */
    public void displayRoundImage(Context context, int placeHolderId, String url, ImageView imageView, int radus) {
        if (isActivityFinish(context)) return;
        float[] radiusArr = new float[4];
        radiusArr[0] = radus;
        radiusArr[1] = radus;
        radiusArr[2] = radus;
        radiusArr[3] = radus;

        if (!TextUtils.isEmpty(url) && url.endsWith(ImageLoaderUtil.ISGIF)) {
            displayRoundCornerAsgif(context, placeHolderId, url, imageView, radiusArr);
        } else {
            displayRoundCornerImage(context, placeHolderId, url, imageView, radiusArr);
        }
    }

    /**
     * Loads an image and then resizes the view so its content area is square. Only the decoded
     * resource is written to the disk cache (RESOURCE).
     */
    public void displayImageforWidth(Context context, int placeHolderId, final String url, final ImageView imageView) {
        if (isActivityFinish(context)) return;

        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                            Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                            Target<Drawable> target, DataSource dataSource,
                            boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }

                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        //高度设为内容宽度加上下内边距，使内容区域为正方形
                        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                        int vh = vw + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        params.height = vh;
                        imageView.setLayoutParams(params);
                        // Returning false lets Glide still set the drawable on the view after the
                        // resize.
                        return false;
                    }
                })
                .placeholder(placeHolderId)
                .error(placeHolderId)
                .into(imageView);
    }

    /**
     * 设置圆角
     *
     * @param context
     * @param placeHolderId
     * @param url
     * @param imageView
     * @param radiusArr     长度为4,依次为左上、右上、右下、左下
     */
    public void displayRoundCornerImage(Context context, int placeHolderId, String url, ImageView imageView, float[] radiusArr) {
        if (isActivityFinish(context)) return;

        if (!TextUtils.isEmpty(url) && url.endsWith(ImageLoaderUtil.ISGIF)) {
            displayRoundCornerAsgif(context, placeHolderId, url, imageView, radiusArr);
        } else {
            // The view's scale type chooses below whether a center crop runs before the corners
            // are rounded.
            ImageView.ScaleType scaleType = imageView.getScaleType();
            RequestBuilder builder =
                Glide.with(context).load(url)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .placeholder(placeHolderId)
                    .error(placeHolderId);
          // The check runs after the builder is made but before indexing the array; any length
          // other than 4 throws instead of starting a load.
          if (4 != radiusArr.length) {
            throw new RuntimeException("radius length is not right");
          }
            if (scaleType.equals(ImageView.ScaleType.CENTER_CROP)) {
                builder = (RequestBuilder) builder.transform(new CenterCrop(),
                        new GranularRoundedCorners(radiusArr[0], radiusArr[1], radiusArr[2], radiusArr[3]));
            } else {
                builder = (RequestBuilder) builder.transform(new GranularRoundedCorners(radiusArr[0], radiusArr[1], radiusArr[2], radiusArr[3]));
            }
            builder.into(imageView);
        }

    }

    /**
     * GIF counterpart of displayRoundCornerImage. It applies the same length check and the same
     * scale-type choice between crop-then-round and round-only to each frame.
     */
    public void displayRoundCornerAsgif(Context context, int placeHolderId, String url, ImageView imageView, float[] radiusArr) {
        if (isActivityFinish(context)) return;
        RequestBuilder builder = Glide.with(context)
                .asGif()
                .load(url)
                .placeholder(placeHolderId)
                .error(placeHolderId);
        if (4 != radiusArr.length) {
            throw new RuntimeException("radius length is not right");
        }
        ImageView.ScaleType scaleType = imageView.getScaleType();
            if (scaleType.equals(ImageView.ScaleType.CENTER_CROP)) {
                builder = (RequestBuilder) builder.transform(new CenterCrop(),
                        new GranularRoundedCorners(radiusArr[0], radiusArr[1], radiusArr[2], radiusArr[3]));
            } else {
                builder = (RequestBuilder) builder.transform(new GranularRoundedCorners(radiusArr[0], radiusArr[1], radiusArr[2], radiusArr[3]));
            }
        builder.into(imageView);
    }

    /**
     * Only an Activity that is finishing counts; any other context, including null or the
     * application context, returns false and the load proceeds.
     */
    public boolean isActivityFinish(Context context) {
        //目前支持glide有activity面板情况，如有其他需求请自行添加
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

}
