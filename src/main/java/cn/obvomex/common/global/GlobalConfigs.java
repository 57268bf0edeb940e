/*
 * Works out one base storage folder when the class loads, trying the external cache first, then
 * the public Downloads folder, then the internal cache. It builds the download and logcat folders
 * from that base, keeps the platform SDK level, and formats an app identifier from the package
 * name and version.
 */
package cn.obvomex.common.global;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.util.PackageUtils;

/**
 * 全局配置
 */
public class GlobalConfigs {
    /**
     * 一些常量路径
     */
    public static String PATH_SD;
    public static final String PATH_DOWNLOAD;
    public static final String PATH_LOGCAT;

    public static final int SDK_INT;

    static {
        // 获取sd卡路径
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // If getExternalCacheDir returns null, the exception is caught and PATH_SD stays null,
            // so the emptiness check below falls back to the public Downloads directory.
            try {
                PATH_SD = AppContext.getAppContext().getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(PATH_SD)) {
				PATH_SD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {
            PATH_SD = AppContext.getAppContext().getCacheDir().getAbsolutePath();
        }

        // Both derived paths end with a slash, e.g. base /x/cache gives /x/cache/download/ and
        // /x/cache/logcat/.
        PATH_DOWNLOAD = PATH_SD + "/download/";
        PATH_LOGCAT = PATH_SD + "/logcat/";

        SDK_INT = Build.VERSION.SDK_INT;
    }

    /**
     * 获取App标识
     *
     * @param context 上下文
     * @return 格式：空格 + 包名/版本号
     */
    public static String getUserAgent(Context context) {
        // Result starts with a space, e.g. package a.b and version 1.2 give " a.b/1.2".
        return " " + PackageUtils.getPackageName(context) + "/" + PackageUtils.getVersionName(context);
    }
}
