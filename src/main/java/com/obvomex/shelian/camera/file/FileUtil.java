package com.obvomex.shelian.camera.file;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 取得（并创建）文件夹
     *
     * @param path       相对路径
     * @param isExternal true 放在外部存储根目录下，false 放在应用私有目录下
     */
    public static File getFolder(Context context, String path, boolean isExternal) {
        File root = isExternal ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File folder = new File(root, path);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.w(TAG, "mkdirs failed: " + folder);
        }
        return folder;
    }

    /**
     * 以 UTF-8 写入文本，覆盖原有内容
     */
    public static boolean writeFile(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + file, e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * @return 文件的文本内容，文件不存在或读取失败时为 null
     */
    public static String readFileContent(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "read " + file, e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
