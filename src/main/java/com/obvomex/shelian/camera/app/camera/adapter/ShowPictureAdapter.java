/*
 * Feeds a ViewPager with one zoomable ImageViewTouch page per PhotoItem, loading each image
 * through ImageLoaderUtil with a placeholder. Each inflated page view is also its own key:
 * instantiateItem returns it, destroyItem removes it and isViewFromObject matches it by identity.
 */
package com.obvomex.shelian.camera.app.camera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.model.PhotoItem;
import com.obvomex.shelian.camera.glide.ImageLoaderUtil;
import com.obvomex.shelian.camera.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

public class ShowPictureAdapter
        extends PagerAdapter {
    private Context mContext;
    private List<PhotoItem> mPhotoItems = new ArrayList<>();

    public ShowPictureAdapter(Context context, List<PhotoItem> photoItems) {
        this.mContext = context;
        // Keeps the caller's list itself in place of the empty list made at declaration; a null
        // list gives a count of 0.
        this.mPhotoItems = photoItems;
    }

    @Override
    public int getCount() {
        return mPhotoItems == null ? 0 : mPhotoItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.item_viewpage, null);
        ImageViewTouch imageViewTouch =
                (ImageViewTouch) view.findViewById(R.id.viewpage_image);

        ImageLoaderUtil.getInstance()
                .displayImage(mContext, R.drawable.ic_home_brand_placeholder, mPhotoItems.get(position)
                        .getImageUri(), imageViewTouch);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
