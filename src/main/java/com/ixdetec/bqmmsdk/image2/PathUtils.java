package com.ixdetec.bqmmsdk.image2;

import android.content.Context;
import android.os.StatFs;
import android.widget.Toast;

import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

import java.io.File;

/**
 * SDK 文件目录与存储空间
 */
public class PathUtils {

    /** 剩余空间低于此值（MB）时不再下载 */
    private static final long MIN_FREE_SPACE = 10;

    /** 应用文件目录下的相对目录，不存在时创建 */
    public static File getDirectory(Context context, String relativePath) {
        File dir = new File(context.getFilesDir(), relativePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 文件所在分区的可用空间（MB） */
    public static long getAvailableSpace(File file) {
        File f = file;
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        if (f == null) {
            return 0;
        }
        StatFs stat = new StatFs(f.getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /** 存储空间不足，不能下载 */
    public static boolean isStorageFull() {
        Context context = MelinkSdkHolder.getInstance().getContext();
        return getAvailableSpace(context.getFilesDir()) < MIN_FREE_SPACE;
    }

    /** 有表情包正在下载，此时不删除、不开始新的操作 */
    public static boolean isBusy() {
        return com.ixdetec.bqmmsdk.download.DownloadManager2.isBusy();
    }

    /** 文件或目录的总字节数 */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** 删除目录中的内容；deleteSelf 为 true 时连同目录本身 */
    public static void delete(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (deleteSelf || file.isFile()) {
            file.delete();
        }
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
