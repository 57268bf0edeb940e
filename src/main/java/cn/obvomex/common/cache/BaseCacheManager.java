/*
 * Defines the contract for a manager that measures and clears a group of disk caches, and resolves
 * the directory each cache lives in. getDiskCacheDir uses the app's internal cache directory only
 * when external storage is not mounted and also counts as removable; otherwise it builds a path
 * from GlobalConfigs.PATH_SD and the package name.
 */
package cn.obvomex.common.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.obvomex.common.global.GlobalConfigs;

import java.io.File;
import java.util.Set;

public abstract class BaseCacheManager {

    /**
     * 获取所有需要管理的磁盘缓存
     * */
    public abstract Set<IDiskCache> getCallDiskCaches();

    /**
     * 计算所有需要管理的磁盘缓存文件总大小
     * */
    public abstract long calcTotalCacheSize();

    /**
     * 清除所有需要管理的磁盘缓存文件
     * */
    public abstract void clearAll();

    /**
     * 清除指定的磁盘缓存
     * */
    public abstract void clear(IDiskCache cache);

    /**
     * 初始化缓存目录
     * @param uniqueName 目录名
     * @return 目录
     * */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && isSdCardRemovable()) {
            cachePath = context.getCacheDir().getPath() + "/cache/" + uniqueName;
        } else {
            cachePath = GlobalConfigs.PATH_SD + "/" + context.getPackageName() + "/cache/" + uniqueName;
        }
        return new File(cachePath);
    }

    private static boolean isSdCardRemovable() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        // Before Gingerbread the removable check is unavailable, so storage is assumed removable.
        return true;
    }
}
