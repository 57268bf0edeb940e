package cn.obvomex.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.obvomex.common.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 异步加载网络图片的控件：getLayout()提供外层布局(内含id为async_image_container的容器)，
 * setImageLayout()把图片布局(本身或内含id为async_image的ImageView)放入容器，
 * 加载中/失败时分别显示对应的背景和图片
 */
public abstract class BaseAsyncImageView extends FrameLayout {

    private ViewGroup mContainer;
    private ImageView mImageView;
    private Drawable mLoadingBackground;
    private Drawable mLoadFailedDrawable;
    private Drawable mLoadingImage;
    private Drawable mLoadFailedImage;
    private ImageView.ScaleType mScaleType;
    private String mUrl;

    public BaseAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        mContainer = findViewById(R.id.async_image_container);
    }

    protected abstract int getLayout();

    public void setImageLayout(int layoutId) {
        mContainer.removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(layoutId, mContainer, false);
        mContainer.addView(view);
        mImageView = view instanceof ImageView ? (ImageView) view
                : (ImageView) view.findViewById(R.id.async_image);
        if (mScaleType != null && mImageView != null) {
            mImageView.setScaleType(mScaleType);
        }
    }

    public void setLoadingBackground(Drawable drawable) {
        mLoadingBackground = drawable;
    }

    public void setLoadFailedDrawable(Drawable drawable) {
        mLoadFailedDrawable = drawable;
    }

    public void setLoadingImageResouce(Drawable drawable) {
        mLoadingImage = drawable;
    }

    public void setLoadFailedImageResource(Drawable drawable) {
        mLoadFailedImage = drawable;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        if (mImageView != null) {
            mImageView.setScaleType(scaleType);
        }
    }

    /**
     * 加载中显示加载背景和加载图片，成功后去掉背景，失败时显示失败背景和失败图片
     */
    public void setImageUrlAndLoad(String url) {
        mUrl = url;
        if (mImageView == null) {
            return;
        }
        mContainer.setBackground(mLoadingBackground);
        final String loadingUrl = url;
        Glide.with(getContext())
                .load(url)
                .placeholder(mLoadingImage)
                .error(mLoadFailedImage)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        if (loadingUrl.equals(mUrl)) {
                            mContainer.setBackground(mLoadFailedDrawable);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (loadingUrl.equals(mUrl)) {
                            mContainer.setBackground(null);
                        }
                        return false;
                    }
                })
                .into(mImageView);
    }
}
