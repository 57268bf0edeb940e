/*
 * Shows the photos of one album full screen in a ViewPager and lets the user pick or unpick the
 * current photo, with a numbered badge, a strip of picked items and a counter on the confirm
 * button. The album is found by the key passed in the starting intent, and the selection list is
 * obtained from the CameraManager singleton. Taps never edit that list here: they go through
 * CameraManager.notifyAllSelectItemListener, and the activity, registered as a SelectItemListener
 * from initListener until onDestroy, redraws in onAddItem and onRemove. Confirming runs the
 * manager's path callback and opens MainActivity.
 */
package com.obvomex.shelian.camera.app.camera.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.obvomex.common.AppContext;

import com.obvomex.shelian.MainActivity;
import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.CallBackPathListener;
import com.obvomex.shelian.camera.app.camera.CameraBaseActivity;
import com.obvomex.shelian.camera.app.camera.CameraManager;
import com.obvomex.shelian.camera.app.camera.SelectItemListener;
import com.obvomex.shelian.camera.app.camera.adapter.PhotoSelectedAdapter;
import com.obvomex.shelian.camera.app.camera.adapter.ShowPictureAdapter;
import com.obvomex.shelian.camera.app.camera.util.CameraHelper;
import com.obvomex.shelian.camera.app.camera.util.ImageUtils;
import com.obvomex.shelian.camera.app.model.ImageItem;
import com.obvomex.shelian.camera.app.model.PhotoItem;
import com.obvomex.shelian.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

public class ShowPictureActivity extends CameraBaseActivity implements View.OnClickListener, SelectItemListener {

    public static String TITLE = "title";
    /**
     * The album key extra is stored under PAHT; startShowPictureActivity fills it from its id
     * argument and onCreate reads it back to look up the album.
     */
    public static String PAHT = "path";
    public static String POSITION = "position";
    /**
     * Mirrors whether the current page's photo is in the selection; onClick flips it before
     * deciding whether to add or remove.
     */
    private boolean isSelect = false;
    private int position;
    /**
     * position keeps the page requested by the intent, while curPosition follows the pager and is
     * the index every selection action uses.
     */
    private int curPosition;
    private String mTitle;
    private String path;
    private List<PhotoItem> mPhotoItems;
    CameraHelper mCameraHelper;
    ViewPager mViewPager;
    ImageView backImg;
    TextView mTitleTv;
    TextView mSelectNum;
    TextView mTvComplete;
    private RecyclerView mSelectPhoto;
    private PhotoSelectedAdapter mSelectAdapter;
    /**
     * Selection list obtained from CameraManager.getHavePhoto(); it backs the badge, the counter
     * and the bottom strip.
     */
    private List<ImageItem> mSelectItems;


    public static void startShowPictureActivity(Context context, String id, String title, int position) {
        Intent intent = new Intent(context, ShowPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(PAHT, id);
        bundle.putInt(POSITION, position);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        // Fetched before the views are set up so that setSelectCount and getSelectState below have
        // a list to read.
        mSelectItems = CameraManager.getInst().getHavePhoto();
        initviews();
        initListener();
        path = getIntent().getStringExtra(PAHT);
        mCameraHelper = new CameraHelper(this);
        // When no albums exist, or the lookup yields no photos, mPhotoItems falls back to an empty
        // list so the size checks and the adapter still work.
        if (!mCameraHelper.getAlbums().isEmpty()) {
            mPhotoItems = mCameraHelper.getAlbums().get(path).getPhotos();
        }
        if (mPhotoItems == null) {
            mPhotoItems = new ArrayList<PhotoItem>();
        }
        mTitle = getIntent().getStringExtra(TITLE);
        position = getIntent().getIntExtra(POSITION, 0);
        mTitleTv.setText(mTitle);
        setSelectCount();
        curPosition = position;
        // The extra can lie outside the album, for example 5 with 3 photos, so the badge is only
        // evaluated for a valid index.
        if (position >= 0 && position < mPhotoItems.size()) {
            getSelectState(mPhotoItems.get(position));
        }
        mViewPager.setAdapter(new ShowPictureAdapter(this, mPhotoItems));
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                curPosition = position;
                PhotoItem photoItem = mPhotoItems.get(position);
                getSelectState(photoItem);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        setSelectPhotoAdapter();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initListener so the singleton stops calling back into a
        // finished activity.
        CameraManager.getInst().unRegisterListener(this);
        super.onDestroy();
    }

    /**
     * Decides the badge for curItem by matching its image URI against each selected item's asset
     * id; on a match it also stores the album path and current page on that item, and the badge
     * shows the number from selectOrder. With no selection only the selected flag is cleared.
     */
    public void getSelectState(PhotoItem curItem) {
        if (mSelectItems == null || mSelectItems.size() == 0) {
            mSelectNum.setSelected(false);
            return;
        }
        boolean isSelectItem = false;
        for (int i = 0; i < mSelectItems.size(); i++) {
            ImageItem imageItem = mSelectItems.get(i);
            if (imageItem.getAssetId().equals(curItem.getImageUri())) {
                isSelectItem = true;
                imageItem.setAlbumUri(path);
                imageItem.setAlbumPosition(curPosition);
                break;
            }

        }
        if (isSelectItem) {
            isSelect = true;
            mSelectNum.setText(selectOrder(curItem) + "");
            mSelectNum.setSelected(true);
        } else {
            isSelect = false;
            mSelectNum.setText("");
            mSelectNum.setSelected(false);
        }

    }

    // 1-based order of the photo among the selected items, not counting non-native ones
    public int selectOrder(PhotoItem curItem) {
        // Example: selected items A native, B non-native, C native, looking for C. A leaves order
        // 0 and off 2, B raises order to 1 and off to 3, C matches, so the result is 3 - 1 = 2. If
        // nothing matches, off ends at size + 1 and is reset to 0, giving zero or a negative
        // value.
        int order = 0;
        int off = 1;
        for (ImageItem temp : mSelectItems) {
            if (!temp.isNative()){
                order++;
            }
            if (temp.getAssetId().equals(curItem.getImageUri())) {
                break;
            }
            ++off;
        }
        if (off > mSelectItems.size()) {
            off = 0;
        }
        return off - order;
    }

    /**
     * Example: 3 selected with a maximum of 9 gives the text (3/9) 确定 and scrolls the strip to its
     * last item; an empty selection disables the button.
     */
    public void setSelectCount() {
        if (mSelectItems != null && mSelectItems.size() > 0) {
            mTvComplete.setEnabled(true);
            mSelectPhoto.scrollToPosition(mSelectItems.size() - 1);
            mTvComplete.setText("(" + mSelectItems.size() + "/" + CameraManager.getInst().maxCount() + ") 确定");
        } else {
            mTvComplete.setEnabled(false);
            mTvComplete.setText("(0/" + CameraManager.getInst().maxCount() + ") 确定");
        }
    }

    private void initviews() {
        backImg = (ImageView) findViewById(R.id.iv_show_picture_back);
        mTitleTv = (TextView) findViewById(R.id.tv_show_picture_type_name);
        mSelectNum = (TextView) findViewById(R.id.iv_show_picture_selected);
        mViewPager = (ViewPager) findViewById(R.id.viewpage);
        mTvComplete = (TextView) findViewById(R.id.tv_complete);
        mSelectPhoto = (RecyclerView) findViewById(R.id.rv_select_photo);
    }

    public void setSelectPhotoAdapter() {
        // The layout manager is set on every call, while the adapter is created only once and
        // afterwards just told to redraw.
        mSelectPhoto.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (mSelectPhoto.getAdapter() == null) {
            mSelectAdapter = new PhotoSelectedAdapter(mSelectItems, this, new PhotoSelectedAdapter.OnItemClickRemove() {
                @Override
                public void onItemClickRemove(int position) {
                    // Removal from the strip is broadcast through CameraManager with the tapped
                    // item instead of being applied here; the redraw comes through onRemove.
                    CameraManager.getInst()
                            .notifyAllSelectItemListener(false, mSelectItems.get(position), null);
                }
            });
            mSelectPhoto.setAdapter(mSelectAdapter);
        } else {
            mSelectAdapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        backImg.setOnClickListener(this);
        mSelectNum.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        CameraManager.getInst().addSelectItemListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_show_picture_back) {
            finish();
        } else if (v.getId() == R.id.iv_show_picture_selected && curPosition < mPhotoItems.size()) {
            // The flag is flipped first and restored when the selection limit blocks the add.
            isSelect = !isSelect;
            if (isSelect) {
                if (mSelectItems != null && mSelectItems.size() >= CameraManager.getInst().maxCount()) {
                    MyToast.makeText(AppContext.getAppContext(), "最多选择" + CameraManager.getInst().maxCount() + "张图片").show();
                    isSelect = false;
                    return;
                }
                // A new selection entry records the album key, the page index and the photo URI;
                // the final true is passed to the constructor as is.
                ImageItem imageItem = new ImageItem(path, curPosition, mPhotoItems.get(curPosition).getImageUri(), true);
                CameraManager.getInst()
                        .notifyAllSelectItemListener(true, imageItem, null);
            } else {
                // Deselection passes the page's PhotoItem as the third argument and no ImageItem.
                CameraManager.getInst()
                        .notifyAllSelectItemListener(false, null, mPhotoItems.get(curPosition));

            }
        } else if (v.getId() == R.id.tv_complete) {
            // The optional path callback runs before MainActivity is started with an empty bundle.
            CallBackPathListener listener = CameraManager.getInst().listener();
            if (listener != null) {
                listener.selectPhotoPath();
            }
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRemove(ImageItem photoItem) {
        // Removing a native item can shift the numbers selectOrder gives the rest, so the current
        // page's badge is recomputed; in both branches the counter and strip are refreshed.
        if(photoItem.isNative() && curPosition < mPhotoItems.size()){
            getSelectState(mPhotoItems.get(curPosition));
            setSelectCount();
            mSelectAdapter.notifyDataSetChanged();
        }else {
            setSelectCount();
            mSelectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddItem(ImageItem item) {
        // Only native additions trigger a refresh; the whole selection is handed to
        // ImageUtils.compressImage before the badge, counter and strip are updated.
        if(item.isNative()){
            ImageUtils.compressImage(mSelectItems);
            getSelectState(mPhotoItems.get(curPosition));
            setSelectCount();
            mSelectAdapter.notifyDataSetChanged();
        }
    }
}
