/*
 * Builds the local-picture panel for the camera screen: a four-column grid of one album's photos,
 * an album list that takes turns with the grid, a horizontal strip of chosen photos and a confirm
 * button. Album data comes from CameraHelper in initData and is reloaded by refreshData once
 * storage permission is granted. Selection changes are not applied to the strip directly:
 * selectPicListener and the strip's remove button both go through
 * CameraManager.notifyAllSelectItemListener, and this view reacts in onAddItem and onRemove while
 * it is attached to a window. selectPhotos, read from CameraManager.getHavePhoto at construction,
 * feeds the strip adapter and every count shown.
 */
package com.obvomex.shelian.camera.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvomex.common.util.Dog;

import com.obvomex.shelian.MainActivity;
import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.CallBackPathListener;
import com.obvomex.shelian.camera.app.camera.CallBackSelectPicListener;
import com.obvomex.shelian.camera.app.camera.CameraManager;
import com.obvomex.shelian.camera.app.camera.SelectItemListener;
import com.obvomex.shelian.camera.app.camera.adapter.PhotoDetailAdapter;
import com.obvomex.shelian.camera.app.camera.adapter.PhotoSelectedAdapter;
import com.obvomex.shelian.camera.app.camera.adapter.PhotoTypeAdapter;
import com.obvomex.shelian.camera.app.camera.ui.CameraActivity;
import com.obvomex.shelian.camera.app.camera.ui.ShowPictureActivity;
import com.obvomex.shelian.camera.app.camera.util.CameraHelper;
import com.obvomex.shelian.camera.app.camera.util.FileUtils;
import com.obvomex.shelian.camera.app.camera.util.ImageUtils;
import com.obvomex.shelian.camera.app.camera.util.StringUtils;
import com.obvomex.shelian.camera.app.model.Album;
import com.obvomex.shelian.camera.app.model.ImageItem;
import com.obvomex.shelian.camera.app.model.PhotoItem;
import com.obvomex.shelian.utils.MyToast;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * description: 本地图片选择的自定义底部布局
 */
public class BottomLayoutView extends FrameLayout implements CallBackSelectPicListener, SelectItemListener {


    private static final String TAG = "BottomLayoutView";
    private Context mContext;
    /**
     * Only one of these two lists is visible at a time: the detail grid shows the current album's
     * photos and the type list shows the albums; the type header and album clicks swap them.
     */
    private SwipeRecyclerView mDetailRecyclerView,mTypeRecyclerView;
    private LinearLayout mLlPictureContainer;
    private TextView mTvTypeName;
    private PhotoDetailAdapter mDetailAdapter;
    private PhotoTypeAdapter mPhotoTypeAdapter;
    private CallBackClickListner mCallBackClickListner;
    /**
     * Albums keyed by path; paths holds the keys in CameraHelper's order, and paths.get(0) picks
     * the album shown by default.
     */
    private Map<String, Album> albums;
    /**
     * Album currently shown in the grid; its URI is compared with each ImageItem's album URI to
     * decide which grid cells need redrawing.
     */
    Album album;
    /**
     * Photos of the shown album, indexed by album position; the grid cell for index i is i + 1
     * because grid position 0 is a separate entry cell.
     */
    ArrayList<PhotoItem> mAllPhotoItems = new ArrayList<>();
    private PhotoSelectedAdapter mSelectAdapter;
    /**
     * Minimum gap in milliseconds, compared against mLastClickTime before a photo tap in the grid
     * is handled.
     */
    public static final long TIME_INTERVAL = 1000L;
    private long mLastClickTime = 0;
    private List<ImageItem> selectPhotos;
    private TextView mTvComplete;
    private RecyclerView rvSelectView;
    private List<String> paths;

    public BottomLayoutView(Context context) {
        this(context, null);
    }

    public BottomLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Dog.d(TAG, "BottomLayoutView: ");
        // Read before the layout is built because setDataToView uses it for the counter text and
        // the strip adapter.
        selectPhotos = CameraManager.getInst().getHavePhoto();
        mContext = context;
        // Inflated with attachToRoot false and then added explicitly, so the inflated root becomes
        // this FrameLayout's only child.
        View inflate = LayoutInflater.from(context).inflate(R.layout.popupwindow_local_picture, this, false);
        this.addView(inflate);

        // initData must run first: setDataToView builds the adapters from albums and paths.
        initData(context);
        setDataToView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment so onAddItem and onRemove are only called
        // while the view is on screen, and are unregistered before detach.
        CameraManager.getInst().addSelectItemListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        CameraManager.getInst().unRegisterListener(this);
        super.onDetachedFromWindow();
    }

    private void setDataToView() {
        ImageView ivLocalPictureClose = findViewById(R.id.iv_local_picture_close);
        mTvTypeName = findViewById(R.id.tv_local_picture_type_name);
        RelativeLayout llLocalPictureTypeContainer = findViewById(R.id.ll_local_picture_type_container);
        mDetailRecyclerView = findViewById(R.id.rv_local_photo_detail);
        mTypeRecyclerView = findViewById(R.id.rv_local_photo_type);
        Button btnLocalPicturePermission = findViewById(R.id.btn_local_picture_permission);
        mLlPictureContainer = findViewById(R.id.ll_picture_permission_container);
        mTvComplete = findViewById(R.id.tv_complete);
        rvSelectView = findViewById(R.id.rv_select_phone);
        // In multi-select mode the confirm button shows the count against the limit, e.g. 2 chosen
        // with a maximum of 9 gives "(2/9) 确定"; in single mode the button is hidden.
        if (CameraManager.getInst().isSupportMulti()) {
            mTvComplete.setVisibility(VISIBLE);
            mTvComplete.setEnabled(true);
            mTvComplete.setText("(" + selectPhotos.size() + "/" + CameraManager.getInst().maxCount() + ") 确定");
        } else {
            mTvComplete.setVisibility(GONE);
        }
        //点击切换显示
        llLocalPictureTypeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mDetailRecyclerView.getVisibility() == View.VISIBLE) {
                    mDetailRecyclerView.setVisibility(View.GONE);
                    mTypeRecyclerView.setVisibility(VISIBLE);

                } else {
                    mDetailRecyclerView.setVisibility(View.VISIBLE);
                    mTypeRecyclerView.setVisibility(View.GONE);
                }
            }
        });
        ivLocalPictureClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing returns to MainActivity with an empty extras bundle.
                Intent intent = new Intent(mContext, MainActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        btnLocalPicturePermission.setOnClickListener(new OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // Nothing happens when storage is already granted. If the user has permanently
                // denied it, the app settings page is opened with CameraActivity.REQUEST_SETTING;
                // otherwise the runtime request is made and refreshData reloads the albums on
                // grant.
                if (!AndPermission.hasPermissions(mContext, Permission.Group.STORAGE)) {
                    if (AndPermission.hasAlwaysDeniedPermission(mContext, Permission.Group.STORAGE)) {
                        AndPermission.with(mContext)
                                .runtime()
                                .setting()
                                .start(CameraActivity.REQUEST_SETTING);

                    } else {
                        AndPermission.with(mContext)
                                .runtime()
                                .permission(Permission.Group.STORAGE)
                                .onGranted(list -> refreshData())
                                .onDenied(list -> {

                                })
                                .start();
                    }
                }
            }
        });


        mTvComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Confirm only acts when CameraManager has a path listener: it calls
                // selectPhotoPath and then returns to MainActivity; with no listener the tap does
                // nothing.
                CallBackPathListener callBack = CameraManager.getInst().listener();
                List<String> paths = new ArrayList<>();
                if (callBack != null) {
                    callBack.selectPhotoPath();

                    Intent intent = new Intent(mContext, MainActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });

        // Order matters: the detail adapter must exist before refreshData, which calls
        // mDetailAdapter.updatePhotos.
        setSelectPhotoAdapter();
        setDetailAdapter(mContext);
        setTypeAdapter(mContext);
        refreshData();
    }

    /**
     * With permission, hides the permission prompt, reloads albums and paths, loads the first
     * album into the grid and rebuilds the album list; without it, shows the prompt instead.
     */
    public void refreshData() {
        if (AndPermission.hasPermissions(mContext, Permission.Group.STORAGE)) {
            if (mLlPictureContainer != null) {
                mLlPictureContainer.setVisibility(View.GONE);
                initData(mContext);
                if (paths != null && paths.size() > 0) {
                    if (albums != null && albums.get(paths.get(0)) != null) {
                        album = albums.get(paths.get(0));
                        mAllPhotoItems = albums.get(paths.get(0)).getPhotos();
                        mDetailAdapter.updatePhotos(albums.get(paths.get(0)).getPhotos(), album.getAlbumUri());
                        setTypeAdapter(mContext);
                    }
                }
            }
        } else {
            mLlPictureContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new CameraHelper is made on each call. album is replaced only when the first path maps to
     * an album; otherwise it keeps its previous value, which is null on first load.
     */
    private void initData(Context context) {
        CameraHelper helper = new CameraHelper(context);
        albums = helper.getAlbums();
        paths = helper.getPaths();

        if (paths != null && paths.size() > 0) {
            if (albums != null && albums.get(paths.get(0)) != null) {
                album = albums.get(paths.get(0));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Dog.d(TAG, "onFinishInflate: ");
    }


    public void setCallBackClickListener(CallBackClickListner callBackClickListner) {
        mCallBackClickListner = callBackClickListner;
    }

    /**
     * Implemented by the host to hide this panel when the grid's first cell is tapped.
     */
    public interface CallBackClickListner {
        public void onClickDismiss();
    }

    /**
     * The adapter is created once; later calls only refresh it. Its remove button does not edit
     * the list itself but announces the removal of selectPhotos.get(position) through
     * CameraManager, which leads back to onRemove.
     */
    public void setSelectPhotoAdapter() {
        rvSelectView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (rvSelectView.getAdapter() == null) {
            mSelectAdapter = new PhotoSelectedAdapter(selectPhotos, getContext(), new PhotoSelectedAdapter.OnItemClickRemove() {
                @Override
                public void onItemClickRemove(int position) {
                    //移除选中数据
                    CameraManager.getInst().notifyAllSelectItemListener(false, selectPhotos.get(position), null);

                }
            });
            rvSelectView.setAdapter(mSelectAdapter);
        } else {
            mSelectAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setDetailAdapter(Context context) {
        mDetailRecyclerView.setVisibility(View.VISIBLE);
        mTvTypeName.setText(getResources().getString(R.string.local_photo_default_name));
        mDetailRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
        mDetailRecyclerView.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.white), 2, 2));
        if (mDetailRecyclerView.getAdapter() == null) {
            if (paths != null && paths.size() > 0 && albums != null && albums.get(paths.get(0)) != null) {
                mAllPhotoItems = albums.get(paths.get(0)).getPhotos();
                album = albums.get(paths.get(0));
                mDetailAdapter = new PhotoDetailAdapter(context, albums.get(paths.get(0)).getPhotos(), album.getAlbumUri());
            } else {
                mDetailAdapter = new PhotoDetailAdapter(context, new ArrayList<>(), "");
            }

            mDetailRecyclerView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Position 0 is the entry cell: when the selection is full, e.g. 9 of a
                    // maximum of 9, a toast shows the limit, otherwise the host listener dismisses
                    // the panel.
                    if (position == 0) {
                        if (selectPhotos.size() >= CameraManager.getInst().maxCount()){
                            MyToast.makeText(mContext, "最多选择"+CameraManager.getInst().maxCount()+"张图片").show();
                        }
                        else if (mCallBackClickListner != null) {
                            mCallBackClickListner.onClickDismiss();
                        }
                    } else {
                        if (System.currentTimeMillis() - mLastClickTime > TIME_INTERVAL) {
                            ArrayList<PhotoItem> photoItemArrayList = mDetailAdapter.getPhotoItemArrayList();
                            // Grid positions are shifted by one against the adapter's list, so
                            // tapping position 5 opens list item 4.
                            PhotoItem photoItem = photoItemArrayList.get(position - 1);
                            if (!TextUtils.isEmpty(photoItem.getImageUri())) {
                                // Single-select mode hands the photo straight to CameraManager,
                                // with cropping if isNeedCrop says so; multi-select mode opens the
                                // preview screen at the same list index with the album URI and the
                                // shown title.
                                if (!CameraManager.getInst().isSupportMulti()) {
                                    CameraManager.getInst().processPhotoItem((Activity) mContext, photoItem,
                                            CameraManager.getInst().isNeedCrop());
                                } else {
                                    ShowPictureActivity.startShowPictureActivity(getContext(), album.getAlbumUri(), mTvTypeName.getText().toString().trim(), position - 1);
                                }
                            }
                        }
                    }
                }
            });
            mDetailAdapter.setSelectPicListener(this);
            mDetailRecyclerView.setAdapter(mDetailAdapter);
        } else {
            mDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the album list and builds a fresh adapter from the current albums and paths on each
     * call; the divider and the click listener are added only the first time, so repeated
     * refreshes do not stack them.
     */
    public void setTypeAdapter(Context context) {
        mTypeRecyclerView.setVisibility(View.GONE);
        mTypeRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        if (mTypeRecyclerView.getItemDecorationCount() == 0) {
            mTypeRecyclerView.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.white), 14, 14));
        }
        mPhotoTypeAdapter = new PhotoTypeAdapter(context, albums, paths);
        if (mTypeRecyclerView.getAdapter() == null) {
            mTypeRecyclerView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // The position is wrapped by paths.size() before looking up the album key.
                    album = albums.get(paths.get(position % paths.size()));
                    String title;
                    //系统相册使用默认名称，过长的标题截断
                    if (StringUtils.equalsIgnoreCase(FileUtils.getInst().getSystemPhotoPath(), album.getAlbumUri())) {
                        title = getResources().getString(R.string.local_photo_default_name);
                    } else if (album.getTitle().length() > 13) {
                        title = album.getTitle().substring(0, 11) + "...";
                    } else {
                        title = album.getTitle();
                    }
                    mTvTypeName.setText(title);
                    mDetailRecyclerView.setVisibility(View.VISIBLE);
                    mTypeRecyclerView.setVisibility(View.GONE);
                    // Both mAllPhotoItems and the grid switch to the chosen album, so later album
                    // positions in onAddItem and onRemove refer to this album.
                    mAllPhotoItems = album.getPhotos();
                    mDetailAdapter.updatePhotos(album.getPhotos(), album.getAlbumUri());
                }
            });
        }
        mTypeRecyclerView.setAdapter(mPhotoTypeAdapter);
    }

    @Override
    public void selectPicListener(PhotoItem item, int position) {
        if (CameraManager.getInst().isSupportMulti()) {
            operateRelative(item, position, item.isChecked());
        }
    }

    @SuppressLint("SetTextI18n")
    private void operateRelative(PhotoItem photoItem, int position, boolean isSelect) {
        if (!isSelect) {
            if (selectPhotos != null && selectPhotos.size() < CameraManager.getInst().maxCount()) {
                ImageItem item = new ImageItem(album.getAlbumUri(), position, photoItem.getImageUri(), true);
                CameraManager.getInst().notifyAllSelectItemListener(true, item, null);
            } else {
                MyToast.makeText(mContext, "最多选择" + CameraManager.getInst().maxCount() + "张图片").show();
            }
        } else {
            CameraManager.getInst().notifyAllSelectItemListener(false, null, photoItem);
        }

    }


    /**
     * 列表移除
     */
    @Override
    public void onRemove(ImageItem imageItem) {
        // An item with an empty asset id only refreshes the strip. Otherwise, when it belongs to
        // the shown album, its checkbox is cleared and its cell (album position + 1) redrawn,
        // provided the position is within mAllPhotoItems. In every branch the cells of selected
        // items from the shown album are redrawn. These per-item redraws need forEach, so they are
        // skipped below Android N. The counter is updated at the end in all cases.
        if (!imageItem.getAssetId().isEmpty()) {
            if (imageItem.getAlbumUri() != null) {
                //如果在本地的一个相册则通知相册的列表，不是的话只管被选中移除
                if (imageItem.getAlbumUri().equals(album.getAlbumUri())) {
                    //防止位置越界
                    if (imageItem.getAlbumPosition() < mAllPhotoItems.size()) {
                        mAllPhotoItems.get(imageItem.getAlbumPosition()).setChecked(false);
                        mDetailAdapter.notifyItemChanged(imageItem.getAlbumPosition() + 1);
                        if (selectPhotos != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            selectPhotos.forEach(new Consumer<ImageItem>() {
                                @Override
                                public void accept(ImageItem imageItem1) {
                                    if (imageItem1.isNative() && imageItem1.getAlbumUri() != null && imageItem1.getAlbumUri().equals(album.getAlbumUri())) {
                                        mDetailAdapter.notifyItemChanged(imageItem1.getAlbumPosition() + 1);
                                    }
                                }
                            });
                        }
                        mSelectAdapter.notifyDataSetChanged();
                    }
                } else {
                    //由于移除的不是在当前相册，所以需要把已经有的图片对应的全部进行选中
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        selectPhotos.forEach(new Consumer<ImageItem>() {
                            @Override
                            public void accept(ImageItem imageItem1) {
                                if (imageItem1.isNative() && imageItem1.getAlbumUri() != null && imageItem1.getAlbumUri().equals(album.getAlbumUri()))
                                {
                                    mDetailAdapter.notifyItemChanged(imageItem1.getAlbumPosition() + 1);
                                }
                            }
                        });
                    }
                    mSelectAdapter.notifyDataSetChanged();
                }
            } else {
                if (album != null  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    selectPhotos.forEach(new Consumer<ImageItem>() {
                        @Override
                        public void accept(ImageItem imageItem1) {
                            if (imageItem1.isNative() && imageItem1.getAlbumUri() != null && imageItem1.getAlbumUri().equals(album.getAlbumUri())) {
                                mDetailAdapter.notifyItemChanged(imageItem1.getAlbumPosition() + 1);
                            }
                        }
                    });
                }
                mSelectAdapter.notifyDataSetChanged();
            }
        } else {
            mSelectAdapter.notifyDataSetChanged();
        }
        setCompleteState();

    }


    /**
     * 列表添加
     */
    @Override
    public void onAddItem(ImageItem imageItem) {
        // Positions beyond the shown album's photos are ignored entirely, so items from another
        // album leave the grid, strip and counter as they are. Otherwise the photo is marked
        // checked, its cell (position + 1) is redrawn, the strip is refreshed, the selected images
        // are passed to ImageUtils.compressImage and the counter is updated.
        if (imageItem.getAlbumPosition() < mAllPhotoItems.size()) {
            mAllPhotoItems.get(imageItem.getAlbumPosition()).setChecked(true);
            mDetailAdapter.notifyItemChanged(imageItem.getAlbumPosition() + 1);
            mSelectAdapter.notifyDataSetChanged();
            ImageUtils.compressImage(selectPhotos);
            setCompleteState();
        }
    }

    /**
     * The button is enabled only with at least one photo chosen; the text format is the same
     * either way. With 3 chosen out of 9 it reads "(3/9) 确定" and the strip scrolls to index 2, the
     * newest entry.
     */
    private void setCompleteState() {
        if (selectPhotos.size() > 0) {
            mTvComplete.setEnabled(true);
            mTvComplete.setText("(" + selectPhotos.size() + "/" + CameraManager.getInst().maxCount() + ") 确定");
            rvSelectView.scrollToPosition(selectPhotos.size() - 1);
        } else {
            mTvComplete.setEnabled(false);
            mTvComplete.setText("(" + selectPhotos.size() + "/" + CameraManager.getInst().maxCount() + ") 确定");
        }
    }
}
