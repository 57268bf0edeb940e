/*
 * Stores one serialized object per string key as a file under cacheDir, writing with the value's
 * own writeTo and reading back through the StreamReader given at construction. Each key maps to a
 * nested relative path. Read and write failures are printed and swallowed: get then returns null
 * and put leaves no usable file.
 */
package com.valnezo.sdk.storage;

import android.text.TextUtils;
import android.util.Base64;

import com.valnezo.data.FileUtils2;
import com.valnezo.data.StreamUtil;
import com.valnezo.digest.io.StreamWritable;
import com.valnezo.digest.json.StreamReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * usage: 按 key 存储对象的磁盘缓存
 * <p/>
 */
public class DiskCache<V extends StreamWritable> {

    private File cacheDir;
    private StreamReader<V> serializer;

    public DiskCache(File cacheDir, StreamReader<V> serializer) {
        this.cacheDir = cacheDir;
        this.serializer = serializer;
    }

    /**
     * 把 key 转成分层的相对路径
     */
    private static String toHashedPath(String key) {
        // The hex hash spreads keys across the first two directory levels; the appended Base64 of
        // the key keeps paths distinct when hashes collide.
        String hash = String.format("%x", key.hashCode());
        String encoded = Base64.encodeToString(key.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING |
                Base64.URL_SAFE);
        hash += encoded;

        String[] parts;
        int length = hash.length();
        if (length <= 2) {
            parts = new String[]{hash};
        } else if (length <= 4) {
            parts = new String[]{hash.substring(0, 2), hash.substring(2)};
        } else {
            // After two 2-character levels the rest is cut into names of at most 255 characters.
            // Example: key "ab" hashes to c21 and encodes to YWI, giving c21YWI, length 6, so 3
            // parts and path c2/1Y/WI.
            int numParts = (((int) Math.ceil((double) (length - 4) / 255)) + 2);
            parts = new String[numParts];
            parts[0] = hash.substring(0, 2);
            parts[1] = hash.substring(2, 4);
            for (int i = 2; i < numParts; i++) {
                int start = 4 + (i - 2) * 255;
                int end = start + 255;
                if (end > length) {
                    end = length;
                }
                parts[i] = hash.substring(start, end);
            }
        }

        return TextUtils.join("/", parts);
    }

    public V get(String key) {
        File f = getFileFor(key);
        long length = f.length();
        // A missing file reports length 0, and an empty file is treated as absent too.
        if (!f.exists() || length <= 0) {
            return null;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            return serializer.read(in, length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }

    public void put(String key, V value) {
        File file = getFileFor(key);

        FileOutputStream out = null;
        try {

            if (file.exists()) {
                // Recursive delete also clears a directory left at the file's path.
                FileUtils2.deleteRecursively(file);
            }
            // 以下的逻辑都是文件没有的时候需要的。
            File parent = file.getParentFile();
            // A plain file sitting where the parent folder belongs is removed so mkdirs can create
            // the folder.
            if (!parent.isDirectory()) {
                parent.delete();
            }
            if (!parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            value.writeTo(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(out);
        }
    }

    private File getFileFor(String key) {
        return new File(this.cacheDir + File.separator + toHashedPath(key));
    }


}
