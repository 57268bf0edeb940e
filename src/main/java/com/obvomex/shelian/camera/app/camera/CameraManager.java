/*
 * Holds the photo-picking session in one lazily created singleton. Builder.build configures it
 * through initManager, and the camera and album screens then read its limits, crop flag, context
 * and the shared list of selected ImageItem objects. Selection changes go through
 * notifyAllSelectItemListener, which edits that list and passes the change on to the registered
 * SelectItemListener objects. processPhotoItem either sends a photo to CropPhotoActivity or adds
 * it straight to the selection and fires the CallBackPathListener. Activities of the flow are kept
 * on a stack so that close can finish them together.
 */
package com.obvomex.shelian.camera.app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.obvomex.common.util.Dog;

import com.obvomex.shelian.camera.app.camera.ui.CameraActivity;
import com.obvomex.shelian.camera.app.camera.ui.CropPhotoActivity;
import com.obvomex.shelian.camera.app.model.ImageItem;
import com.obvomex.shelian.camera.app.model.PhotoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CameraManager
        implements Serializable {

    /**
     * Null until initManager or the first addSelectItemListener sets it; while it is null,
     * notifyAllSelectItemListener does nothing at all, not even editing the selection.
     */
    private List<SelectItemListener> selectItemListeners;

    /**
     * volatile so that the double-checked lookup in getInst never sees a partly built instance.
     */
    private static volatile CameraManager mInstance;
    private int maxCount;
    private boolean isSupportMulti;

    /**
     * Starts true, but initManager overwrites it with the Builder value, which is false unless
     * isNeedCrop(true) was called.
     */
    private boolean isNeedCrop = true;

    /**
     * Screens of the flow pushed by addActivity; close finishes them all and empties the stack.
     */
    private Stack<Activity> cameras = new Stack<Activity>();

    public Stack<Activity> getCameras() {
        return cameras;
    }

    private Context mContext;
    private CallBackPathListener pathListener;

    public CallBackPathListener listener() {
        return pathListener;
    }

    public int maxCount() {
        return maxCount;
    }

    public boolean isSupportMulti() {
        return isSupportMulti;
    }

    public boolean isNeedCrop() {
        return isNeedCrop;
    }

    public Context context() {
        return mContext;
    }

    /**
     * 已经选择的图片的集合
     */
    private List<ImageItem> havePhoto;

    /**
     * Returns the live list itself, the same reference passed to Builder.havenImages, so callers
     * such as PhotoDetailAdapter see later additions and removals.
     */
    public List<ImageItem> getHavePhoto() {
        return havePhoto;
    }

    /**
     * 注册选择监听器，同一个监听器只添加一次
     */
    public void addSelectItemListener(SelectItemListener selectItemListener) {
        // Creates the list lazily on the first registration, for example when build ran without
        // initSelectListener.
        if (selectItemListeners == null) {
            selectItemListeners = new ArrayList<>();
            selectItemListeners.add(selectItemListener);
        } else {
            boolean isExist = false;
            //首先检测集合中是否有重复的
            for (int i = 0; i < selectItemListeners.size(); i++) {
                // Compares by identity, so two equal but distinct listener objects are both
                // registered.
                if (selectItemListeners.get(i) == selectItemListener) {
                    isExist = true;
                }
            }
            if (!isExist) {
                selectItemListeners.add(selectItemListener);
            }

        }
    }

    public void unRegisterListener(SelectItemListener selectItemListener) {
        if (selectItemListeners != null) {
            for (int i = 0; i < selectItemListeners.size(); i++) {
                // Removes only the first identity match; addSelectItemListener keeps duplicates
                // out, so there is no second one.
                if (selectItemListeners.get(i) == selectItemListener) {
                    selectItemListeners.remove(i);
                    break;
                }
            }
        }
    }

    public static CameraManager getInst() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (mInstance == null) {
            synchronized (CameraManager.class) {
                if (mInstance == null) {
                    mInstance = new CameraManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加或删除已选图片，并通知所有监听器
     *
     * @param isAdd                是否是添加图片
     * @param fromNativeImageItem  要添加或删除的图片
     * @param photoItemFromNative  要删除的相册图片，不为空时按其地址删除
     */
    public void notifyAllSelectItemListener(boolean isAdd, ImageItem fromNativeImageItem,
                                            PhotoItem photoItemFromNative) {
        // With no listener list the whole call is skipped, the isAdd case included.
        if (selectItemListeners != null) {
            if (isAdd) {//添加图片
                // Adds without a duplicate check, straight into the list supplied through
                // Builder.havenImages.
                CameraManager.getInst().getHavePhoto().add(fromNativeImageItem);
                for (int i = 0; i < selectItemListeners.size(); i++) {
                    SelectItemListener selectItemListener = selectItemListeners.get(i);
                    selectItemListener.onAddItem(fromNativeImageItem);
                }
            } else {
                ImageItem imageItem = null;
                // Album-side removal matches the photo's image URI against each selected item's
                // assetId, so it finds only items whose assetId holds that URI.
                if (photoItemFromNative != null) {
                    String assetId = photoItemFromNative.getImageUri();
                    List<ImageItem> selected = CameraManager.getInst().getHavePhoto();
                    if (selected != null && selected.size() > 0) {
                        for (int i = 0; i < selected.size(); i++) {
                            ImageItem current = selected.get(i);
                            if (current.getAssetId()
                                    .equals(assetId)) {
                                // Breaking right after the remove keeps the loop from reading the
                                // shifted list; only the first match is removed.
                                selected.remove(i);
                                imageItem = current;
                                break;
                            }
                        }
                        if (imageItem != null) {
                            for (int i = 0; i < selectItemListeners.size(); i++) {
                                SelectItemListener selectItemListener =
                                        selectItemListeners.get(i);
                                selectItemListener.onRemove(imageItem);
                            }
                        }
                    }
                    // Returns whether or not a match was found; listeners hear nothing when there
                    // was none.
                    return;
                }
                else {
                    if (fromNativeImageItem == null) {
                        return;
                    }
                    List<ImageItem> selected = CameraManager.getInst().getHavePhoto();
                    // Native items match on assetId and other items match on display path; in both
                    // cases only the first match is removed.
                    if (fromNativeImageItem.isNative()) {
                        for (int i = 0; i < selected.size(); i++) {
                            if (fromNativeImageItem.getAssetId()
                                    .equals(selected.get(i)
                                            .getAssetId())) {

                                imageItem = selected.get(i);
                                selected.remove(i);
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < selected.size(); i++) {
                            if (selected.get(i)
                                    .getDisplayPath()
                                    .equals(fromNativeImageItem.getDisplayPath())) {
                                imageItem = selected.get(i);
                                selected.remove(i);
                                break;
                            }
                        }
                    }
                    // Listeners are told only when an item actually left the list.
                    if (imageItem != null) {
                        for (int i = 0; i < selectItemListeners.size(); i++) {
                            SelectItemListener selectItemListener = selectItemListeners.get(i);
                            selectItemListener.onRemove(imageItem);
                        }
                    }
                }
            }
        }
    }

    private CameraManager() {

    }

    /**
     * Overwrites every field, the listener list included, so listeners registered before a new
     * build are replaced by the Builder's list, which is null unless initSelectListener was
     * called.
     */
    public void initManager(Builder builder) {
        this.maxCount = builder.maxCount;
        this.isSupportMulti = builder.isSupportMulti;
        this.isNeedCrop = builder.isNeedCrop;
        this.mContext = builder.mContext;
        this.pathListener = builder.pathListener;
        this.havePhoto = builder.havenImages;
        this.selectItemListeners = builder.selectItemListeners;
    }

    /**
     * Collects settings; each field left unset keeps its Java default (0, false or null), and
     * initManager copies it as it stands.
     */
    public static class Builder
            implements Serializable {
        private int maxCount;
        private boolean isSupportMulti;
        private boolean isNeedCrop;
        private Context mContext;
        private CallBackPathListener pathListener;
        private List<ImageItem> havenImages;
        private List<SelectItemListener> selectItemListeners;

        public Builder pathListener(CallBackPathListener pathListener) {
            this.pathListener = pathListener;
            return this;
        }

        /**
         * Without this call the manager's listener list is null, and notifyAllSelectItemListener
         * ignores every call until some listener registers.
         */
        public Builder initSelectListener() {
            this.selectItemListeners = new ArrayList<>();
            return this;
        }

        public Builder Context(Context context) {
            this.mContext = context;
            return this;
        }

        /**
         * @param maxSelectNumber 最大可供选择图片的张数
         * @return
         */
        public Builder maxCount(int maxSelectNumber) {
            this.maxCount = maxSelectNumber;
            return this;
        }

        /**
         * @param isSupportMulti 是否支持多选
         * @return
         */
        public Builder supportMulti(boolean isSupportMulti) {
            this.isSupportMulti = isSupportMulti;
            return this;
        }

        public Builder isNeedCrop(boolean isNeedCrop) {
            this.isNeedCrop = isNeedCrop;
            return this;
        }

        public Builder havenImages(List<ImageItem> images) {
            this.havenImages = images;
            return this;
        }

        /**
         * Returns the singleton rather than a new object, so each build reconfigures the one
         * shared manager.
         */
        public CameraManager build() {
            CameraManager cameraManager = CameraManager.getInst();
            cameraManager.initManager(this);
            return cameraManager;
        }
    }

    /**
     * Starts the activity from the context given to the Builder; the album URI travels in the
     * "images" extra.
     */
    public void openCamera(String albumUri) {
        Intent intent = new Intent(mContext, CameraActivity.class);
        intent.putExtra("images", albumUri);
        mContext.startActivity(intent);
    }

    public void processPhotoItem(Activity activity, PhotoItem photoItem, boolean needCrop) {
        Dog.d("processPhotoItem: " + photoItem.getImageUri());
        Uri mImageCaptureUri = null;
        if (photoItem.getImageUri()
                .startsWith("file:")) {
            mImageCaptureUri = Uri.parse(photoItem.getImageUri());
        } else {
            mImageCaptureUri = Uri.parse("file://" + photoItem.getImageUri());
        }
        if (needCrop) {//进入裁剪页面
            Intent intent = new Intent(activity, CropPhotoActivity.class);
            intent.setData(mImageCaptureUri);
            // The crop screen's result comes back to the calling activity's onActivityResult with
            // request code 6709.
            activity.startActivityForResult(intent, 6709);
        } else {//不裁剪，直接加入已选图片
            // With no path listener nothing is added to the selection, but the activity below is
            // still finished.
            if (pathListener != null) {
                ImageItem imageItem = new ImageItem(
                        mImageCaptureUri.getPath(),
                        "",
                        true
                );
                // Goes into the shared selection directly, not through
                // notifyAllSelectItemListener, so SelectItemListener objects are not told.
                getInst().getHavePhoto()
                        .add(imageItem);
                pathListener.selectPhotoPath();
            }
            activity.finish();
        }
    }

    /**
     * Exceptions from finish are swallowed so that one failing activity does not stop the others;
     * the stack is cleared afterwards.
     */
    public void close() {
        for (Activity activity : cameras) {
            try {
                activity.finish();
            } catch (Exception ignored) {
            }
        }
        cameras.clear();
    }

    public void addActivity(Activity activity) {
        cameras.add(activity);
    }

    public void removeActivity(Activity activity) {
        cameras.remove(activity);
    }
}
