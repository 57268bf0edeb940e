/*
 * Builds File paths for named subfolders under a shared dong_tu_api folder inside the app's
 * private files or cache directory; nothing is created on disk here.
 */
package com.valnezo.sdk.files;

import android.content.Context;

import java.io.File;

public class CacheDirs {

    /**
     * getFilesDir映射，在 files/dong_tu_api 路径下
     */
    public static File getFilesDirFile(Context context, String dirName) {
        return new File(context.getFilesDir(), "dong_tu_api" + File.separator + dirName);
    }

    /**
     * getCacheDir映射，在 cache/dong_tu_api 路径下
     */
    public static File getCacheDirFile(Context context, String dirName) {
        return new File(context.getCacheDir(), "dong_tu_api" + File.separator + dirName);
    }

}
