/*
 * Image view that reads an inner image layout, loading and failure drawables, an image URL and a
 * scale type from XML attributes, and passes each present value to the matching BaseAsyncImageView
 * setter. A URL attribute starts loading inside the constructor. Subclasses can swap the layouts
 * by overriding getLayout and getDefaultImageLayout.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.obvomex.common.R;

public class AsyncImageView extends BaseAsyncImageView {
    private static final String TAG = "AsyncImageView";

    /**
     * The scaleType attribute value is used as an index here, so the order of this table must
     * match that attribute's integer values.
     */
    private static final ImageView.ScaleType[] sScaleTypeArray = {
            ImageView.ScaleType.MATRIX, /* 0 */
            ImageView.ScaleType.FIT_XY, /* 1 */
            ImageView.ScaleType.FIT_START, /* 2 */
            ImageView.ScaleType.FIT_CENTER, /* 3 */
            ImageView.ScaleType.FIT_END, /* 4 */
            ImageView.ScaleType.CENTER, /* 5 */
            ImageView.ScaleType.CENTER_CROP, /* 6 */
            ImageView.ScaleType.CENTER_INSIDE /* 7 */
    };


    public AsyncImageView(Context context) {
        this(context, null);
    }


    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AsyncImageView);

        // Falls back to getDefaultImageLayout when the attribute is absent; a resulting id of 0
        // leaves the layout unchanged.
        int imageLayoutId = a.getResourceId(
                R.styleable.AsyncImageView_imageLayout, getDefaultImageLayout());
        if (imageLayoutId != 0) {
            setImageLayout(imageLayoutId);
        }

        Drawable drawable = a.getDrawable(R.styleable.AsyncImageView_loadingBackground);
        if (drawable != null) {
            setLoadingBackground(drawable);
        }

        drawable = a.getDrawable(R.styleable.AsyncImageView_loadFailedDrawable);
        if (drawable != null) {
            setLoadFailedDrawable(drawable);
        }

        drawable = a.getDrawable(R.styleable.AsyncImageView_loadingImageResource);
        if (drawable != null) {
            setLoadingImageResouce(drawable);
        }

        drawable = a.getDrawable(R.styleable.AsyncImageView_loadFailedImageResource);
        if (drawable != null) {
            setLoadFailedImageResource(drawable);
        }

        String url = a.getString(R.styleable.AsyncImageView_imageUrl);

        if (url != null) {
            // Loading starts here, before the scale type attribute below is applied.
            setImageUrlAndLoad(url);
        }

        // -1 marks an absent attribute; it and any index outside the table are ignored.
        int index = a.getInt(R.styleable.AsyncImageView_scaleType, -1);
        if (index >= 0 && index < sScaleTypeArray.length) {
            setScaleType(sScaleTypeArray[index]);
        }

        // Recycled only after every attribute has been read, because the TypedArray must not be
        // used afterwards.
        a.recycle();
    }



    @Override
    protected int getLayout() {
        return R.layout.widget_async_image_view;
    }


    /**
     * Default inner layout, used when the imageLayout attribute is not set.
     */
    protected int getDefaultImageLayout() {
        return R.layout.simple_image_view;
    }

}
