package com.obvomex.shelian.camera.app.model;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class PhotoItem implements Serializable {

    /**
     * 图片地址（本地文件路径）
     */
    private String imageUri;
    /**
     * 拍摄或修改时间，毫秒
     */
    private long date;
    private boolean checked;

    public PhotoItem(String uri, long date) {
        this.imageUri = uri;
        this.date = date;
    }

    public String getImageUri() {
        return imageUri;
    }

    public long getDate() {
        return date;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
