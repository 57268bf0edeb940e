/*
 * Observers that CameraManager tells whenever an image joins or leaves the selection.
 */
package com.obvomex.shelian.camera.app.camera;

import com.obvomex.shelian.camera.app.model.ImageItem;

/**
 * 已选图片增删的监听器
 */
public interface SelectItemListener {

    void onAddItem(ImageItem imageItem);

    void onRemove(ImageItem imageItem);
}
