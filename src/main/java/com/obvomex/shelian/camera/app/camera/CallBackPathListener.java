/*
 * Callback run by CameraManager.processPhotoItem after an uncropped photo joins the selection.
 */
package com.obvomex.shelian.camera.app.camera;

import java.io.Serializable;

public interface CallBackPathListener
        extends Serializable {
    /**
     * 选择photo结束 之后 回调
     */
    void selectPhotoPath();
}
