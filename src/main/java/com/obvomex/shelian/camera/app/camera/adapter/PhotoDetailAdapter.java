/*
 * Shows an album's photos in a RecyclerView grid, with a camera icon in the first cell and photo i
 * at adapter position i+1. Selection state comes from the shared list in CameraManager, which
 * updatePhotos fetches. A photo counts as selected when some selected item's assetId equals its
 * image URI, and selected cells are dimmed and numbered. Taps on a photo's number badge go to the
 * CallBackSelectPicListener with the photo and its list index; the adapter itself never adds to or
 * removes from the selected list.
 */
package com.obvomex.shelian.camera.app.camera.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.CallBackSelectPicListener;
import com.obvomex.shelian.camera.app.camera.CameraManager;
import com.obvomex.shelian.camera.app.model.ImageItem;
import com.obvomex.shelian.camera.app.model.PhotoItem;
import com.obvomex.shelian.camera.glide.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片列表的适配器，第一项为拍照入口
 */
public class PhotoDetailAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PhotoDetailAdapter";

    private Context mContext;
    private ArrayList<PhotoItem> mPhotoItemArrayList = new ArrayList<>();
    /**
     * Makes getItemCount reserve the extra camera cell; the constructor and updatePhotos both set
     * it.
     */
    boolean hasData = false;
    private CallBackSelectPicListener selectPicListener;
    /**
     * Null until updatePhotos runs, so photos shown only through the constructor all appear
     * unselected.
     */
    private List<ImageItem> selected;
    private String albumUri;

    public void setSelectPicListener(CallBackSelectPicListener picListener) {
        this.selectPicListener = picListener;
    }

    /**
     * Replaces the contents of the adapter's own list instead of keeping the caller's list, then
     * reads the current selection again.
     */
    public void updatePhotos(ArrayList<PhotoItem> items, String albumUri) {
        this.mPhotoItemArrayList.clear();
        hasData = true;
        this.mPhotoItemArrayList.addAll(items);
        this.selected = CameraManager.getInst()
                .getHavePhoto();
        this.albumUri = albumUri;
        notifyDataSetChanged();
    }

    public ArrayList<PhotoItem> getPhotoItemArrayList() {
        return mPhotoItemArrayList;
    }

    public PhotoDetailAdapter(Context context, ArrayList<PhotoItem> photoItemArrayList, String albumUri) {
        this.mContext = context;
        mPhotoItemArrayList.clear();
        this.albumUri = albumUri;
        // 第一格（拍照入口）由 getItemCount 多算的一项显示
        hasData = true;
        mPhotoItemArrayList.addAll(photoItemArrayList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 is given only to position 0, the camera cell, which is a bare ImageView.
        if (viewType == 0) {
            ImageView iv = new ImageView(mContext);
            return new CameraViewHolder(iv);
        } else {
            View v = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_photo_detail, parent, false);
            return new ViewHolder(v);
        }

    }

    class CameraViewHolder
            extends RecyclerView.ViewHolder {

        private ImageView ivIcon;

        public CameraViewHolder(View itemView) {
            super(itemView);
            this.ivIcon = (ImageView) itemView;
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            // Skips past the camera cell: adapter position 3 shows photo 2 of the list.
            final int index = position - 1;
            final ViewHolder vh = (ViewHolder) holder;
            final PhotoItem photoItem = mPhotoItemArrayList.get(index);
            vh.mIvItemDetail.setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInstance()
                    .displayImage(mContext, R.drawable.ic_home_brand_placeholder,
                            photoItem.getImageUri(), vh.mIvItemDetail);

            vh.mCbNum.setTag(position);
            // Selected photos get half alpha and their selection number; other photos are reset to
            // full alpha with an empty badge.
            if (isSelect(photoItem.getImageUri())) {
                vh.mIvItemDetail.setAlpha(0.5f);
                vh.mCbNum.setSelected(true);
                vh.mCbNum.setText(selectOrder(photoItem, index) + "");
            } else {
                vh.mCbNum.setSelected(false);
                // 未选中时清掉留下的选中标记（在别的相册时从已选横条移除的图片）
                photoItem.setChecked(false);
                vh.mCbNum.setText("");
                vh.mIvItemDetail.setAlpha(1.0f);
            }
            // The badge is hidden in single-select mode, so there is nothing to tap there.
            if (CameraManager.getInst()
                    .isSupportMulti()) {
                vh.mCbNum.setVisibility(View.VISIBLE);
            } else {
                vh.mCbNum.setVisibility(View.GONE);
            }

            // Sizes the image square after layout: with a measured width of 300, side padding of
            // 10 each and top and bottom padding of 5 each, the height is 300 - 20 + 10 = 290, so
            // the content area is 280 by 280.
            vh.mIvItemDetail.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The removal call uses an API added in Jelly Bean, so on older
                            // devices the listener stays attached.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                vh.mIvItemDetail.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                            ViewGroup.LayoutParams layoutParams = vh.mIvItemDetail.getLayoutParams();
                            int height = vh.mIvItemDetail.getMeasuredWidth() - vh.mIvItemDetail.getPaddingLeft() -
                                    vh.mIvItemDetail.getPaddingRight() +
                                    vh.mIvItemDetail.getPaddingTop() + vh.mIvItemDetail.getPaddingBottom();

                            layoutParams.height = height;
                            vh.mIvItemDetail.setLayoutParams(layoutParams);
                        }
                    });
            // The photo is stored on the badge view under a keyed tag, and the click handler reads
            // it back from the view.
            vh.mCbNum.setTag(R.id.checked_item_detail, photoItem);

            vh.mCbNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoItem photoItem1 = (PhotoItem) v.getTag(R.id.checked_item_detail);
                    if (selectPicListener != null) {
                        // index is the position in the photo list, not the adapter position.
                        selectPicListener.selectPicListener(photoItem1, index);
                    }
                }
            });
        } else if (holder instanceof CameraViewHolder) {
            CameraViewHolder photoHolder = (CameraViewHolder) holder;
            // The camera cell shows the camera icon inset by 28dp padding on every side.
            int dp28 = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.dp_size_28);
            photoHolder.ivIcon.setPadding(dp28, dp28, dp28, dp28);
            photoHolder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.icon_camera));
        }
    }

    /**
     * Scans the selection in order; items with an empty assetId never match.
     */
    public boolean isSelect(String photoUrl) {
        if (selected != null) {
            for (ImageItem imageItem : selected) {
                if (!TextUtils.isEmpty(imageItem.getAssetId()) && imageItem.getAssetId()
                        .equals(photoUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the selection, counting items up to and including the match, then subtracts the number
     * of non-native items seen. For example, with selected [non-native, native, native] and the
     * photo matching the third, selectOrder ends at 3 and countNative at 1, so the result is 2. If
     * nothing matches, selectOrder passes the list size and is set to 0, giving 0 minus the
     * non-native count.
     */
    public int selectOrder(PhotoItem photoItem, int index) {
        int selectOrder = 1;
        //排在前面的非本地图片数量
        int countNative = 0;

        for (ImageItem imageItem : selected) {
            if (!imageItem.isNative()) {
                countNative++;
            }
            if (imageItem.getAssetId()
                    .equals(photoItem.getImageUri())) {
                // Side effect: marks the photo as checked and records on the selected item its
                // place in this album and the album's URI.
                photoItem.setChecked(true);
                imageItem.setAlbumPosition(index);
                imageItem.setAlbumUri(albumUri);
                break;
            }
            selectOrder++;
        }

        if (selectOrder > selected.size()) {
            selectOrder = 0;
        }
        return selectOrder - countNative;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0; otherwise the count is one more than the number of photos, for the
        // camera cell.
        return mPhotoItemArrayList == null ? 0 : hasData ? mPhotoItemArrayList.size() + 1 :
                mPhotoItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Holds the photo image and its number badge from item_photo_detail.
     */
    class ViewHolder
            extends RecyclerView.ViewHolder {
        private ImageView mIvItemDetail;
        private TextView mCbNum;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvItemDetail = (ImageView) itemView.findViewById(R.id.iv_item_photo_detail);
            mCbNum = (TextView) itemView.findViewById(R.id.checked_item_detail);
        }
    }
}
