package com.obvomex.shelian.camera.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册：同一文件夹下的图片
 */
public class Album implements Serializable {

    private String title;
    /**
     * 相册文件夹路径，也是相册的标识
     */
    private String albumUri;
    private ArrayList<PhotoItem> photos;

    public Album(String title, String albumUri, ArrayList<PhotoItem> photos) {
        this.title = title;
        this.albumUri = albumUri;
        this.photos = photos;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbumUri() {
        return albumUri;
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }
}
