package com.obvomex.shelian.camera.app.model;

import java.io.Serializable;

/**
 * 已选择的图片。本地图片（isNative）以相册图片地址 assetId 标识，
 * 非本地图片（如已上传的网络图片）以显示地址标识
 */
public class ImageItem implements Serializable {

    /**
     * 所在相册
     */
    private String albumUri;
    /**
     * 在相册中的位置
     */
    private int albumPosition;
    /**
     * 相册图片的地址
     */
    private String assetId;
    /**
     * 交给调用方的地址，压缩后为压缩文件的路径
     */
    private String displayPath;
    private boolean isNative;

    public ImageItem(String albumUri, int albumPos, String assetId, boolean isNative) {
        this.albumUri = albumUri;
        this.albumPosition = albumPos;
        this.assetId = assetId;
        this.displayPath = assetId;
        this.isNative = isNative;
    }

    public ImageItem(String path, String assetId, boolean isNative) {
        this.displayPath = path;
        this.assetId = assetId;
        this.isNative = isNative;
    }

    public String getAssetId() {
        return assetId;
    }

    public boolean isNative() {
        return isNative;
    }

    public String getDisplayPath() {
        return displayPath;
    }

    public void setDisplayPath(String displayPath) {
        this.displayPath = displayPath;
    }

    public String getAlbumUri() {
        return albumUri;
    }

    public void setAlbumUri(String albumUri) {
        this.albumUri = albumUri;
    }

    public int getAlbumPosition() {
        return albumPosition;
    }

    public void setAlbumPosition(int albumPosition) {
        this.albumPosition = albumPosition;
    }
}
