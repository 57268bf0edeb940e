package com.obvomex.shelian.camera.app.camera.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.obvomex.shelian.camera.app.model.Album;
import com.obvomex.shelian.camera.app.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库读取相册和图片，按文件夹分成相册，系统相机的相册排在最前
 */
public class CameraHelper {
    private static final String TAG = "CameraHelper";

    private Context mContext;
    private Map<String, Album> albums;
    private List<String> paths;

    public CameraHelper(Context context) {
        this.mContext = context;
    }

    /**
     * @return 相册文件夹路径 -> 相册
     */
    public Map<String, Album> getAlbums() {
        load();
        return albums;
    }

    /**
     * @return 相册文件夹路径，按显示顺序
     */
    public List<String> getPaths() {
        load();
        return paths;
    }

    private void load() {
        if (albums != null) {
            return;
        }
        albums = new HashMap<>();
        paths = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Images.Media.MIME_TYPE + " like ?", new String[]{"image/%"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                File folder = new File(path).getParentFile();
                String albumUri = folder.getAbsolutePath();
                Album album = albums.get(albumUri);
                if (album == null) {
                    album = new Album(folder.getName(), albumUri, new ArrayList<PhotoItem>());
                    albums.put(albumUri, album);
                    paths.add(albumUri);
                }
                album.getPhotos().add(new PhotoItem(path, cursor.getLong(1) * 1000));
            }
        } catch (SecurityException e) {
            // 没有存储权限时媒体库不可读
            Log.w(TAG, "load albums: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String systemPath = FileUtils.getInst().getSystemPhotoPath();
        for (int i = 0; i < paths.size(); i++) {
            if (StringUtils.equalsIgnoreCase(systemPath, paths.get(i))) {
                paths.add(0, paths.remove(i));
                break;
            }
        }
    }
}
