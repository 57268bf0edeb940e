package com.obvomex.shelian.camera.app.camera.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    private static FileUtils mInstance;

    public static FileUtils getInst() {
        if (mInstance == null) {
            synchronized (FileUtils.class) {
                if (mInstance == null) {
                    mInstance = new FileUtils();
                }
            }
        }
        return mInstance;
    }

    private FileUtils() {
    }

    /**
     * 系统相机拍照保存的文件夹（DCIM/Camera）
     */
    public String getSystemPhotoPath() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera")
                .getAbsolutePath();
    }
}
