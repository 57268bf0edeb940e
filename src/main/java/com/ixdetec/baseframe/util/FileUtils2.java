/*
 * Builds cache paths for emoji images under the app's files directory, and copies, deletes and
 * writes files. copyRecursively walks a source tree, calling itself for subdirectories and
 * copyFile for files. copyFile clears the destination with deleteRecursively, then streams the
 * bytes through file channels. closeQuietly closes whichever streams were actually opened.
 * getEmojiCachePath is buildEmojiCachePath with the holder singleton's context supplied.
 */
package com.ixdetec.baseframe.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtils2 {

    public static String buildEmojiCachePath(Context context,
                                             String guid,
                                             String name,
                                             int emojiCacheType) {
        // Type 0 is one fixed keyboard-icon file per guid and ignores name. Types 1 and 2 build
        // THUMB_ png and IMAGE_ gif file names from name. For example, guid g, name smile, type 1
        // gives <filesDir>/mmemoji_cache/g/THUMB_smile.png. Any other type returns an empty
        // string.
        switch (emojiCacheType) {
            case 0:
                return context.getFilesDir() + File.separator
                        + "mmemoji_cache" + File.separator
                        + guid + File.separator + "title_keyboard_icon.png";
            case 1:

                return context.getFilesDir() + File.separator
                        + "mmemoji_cache" + File.separator
                        + guid + File.separator + "THUMB_" + name + ".png";
            case 2:
                return context.getFilesDir() + File.separator
                        + "mmemoji_cache" + File.separator
                        + guid + File.separator + "IMAGE_" + name + ".gif";
            default:
                break;
        }
        return "";
    }

    public static String getEmojiCachePath(String guid,
                                           String name,
                                           int emojiCacheType) {
        return buildEmojiCachePath(MelinkSdkHolder.getInstance().getContext(), guid, name, emojiCacheType);
    }

    /**
     * Creates the directory and the file if they are absent, then writes the bitmap as PNG.
     * Exceptions are printed and rethrown. The finally block closes the stream whether or not
     * compress succeeded. When compress returns false, nothing is flushed and no exception is
     * raised.
     */
    public static void saveBitmap(String path, Bitmap bitmap, String fileName)
            throws IOException {
        File fileFloder = new File(path);
        if (!fileFloder.exists()) {
            fileFloder.mkdirs();
        }
        File f = new File(fileFloder, fileName);
        if (!f.exists()) {
            f.createNewFile();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut)) {
                fOut.flush();
                fOut.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            closeQuietly(fOut);
        }
    }

    /**
     * 复制单个文件
     * 
     * @param srcFile
     *            待复制文件
     * @param destFile
     *            目标文件
     * @return 复制成功或源文件不存在时返回true，否则返回false
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        // A null argument or a missing source counts as success with nothing copied. A source that
        // exists but is not a regular file, such as a directory, fails.
        if (srcFile == null || destFile == null || !srcFile.exists()) {
            result = true;
        } else if (!srcFile.isFile()) {
            result = false;
        } else {
            FileInputStream source = null;
            FileOutputStream dest = null;
            try {
                source = new FileInputStream(srcFile);
                // The destination, whether a file or a whole directory tree, is removed first, and
                // nothing is written if that removal fails. result becomes true only after
                // transferChannel returns, so any exception from opening, deleting or transferring
                // leaves it false.
                if (deleteRecursively(destFile)) {
                    dest = new FileOutputStream(destFile);
                    transferChannel(source, dest);
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(source, dest);
            }
        }
        return result;
    }

    private static void transferChannel(FileInputStream source, FileOutputStream dest) throws IOException {
        FileChannel sourceRef = source.getChannel();
        FileChannel destRef = dest.getChannel();
        // Copies from position 0 for the source's full size in a single channel call.
        sourceRef.transferTo(0, sourceRef.size(), destRef);
    }

    /**
     * Null entries are skipped, so callers can pass streams that were never opened. A failure to
     * close one stream is printed and the remaining streams are still closed.
     */
    private static void closeQuietly(Closeable... closeables) {
        if (closeables != null && closeables.length > 0) {
            for (Closeable c : closeables) {
                if (c != null) {
                    try {
                        c.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The path is relative to the files directory. For example, "mmemoji_cache" removes the whole
     * emoji cache tree, including that folder itself.
     */
    public static void deleteCacheDir(Context context, String path) {
        /* Only empty the cache in the "files" folder */
        File cacheParent = new File(context.getFilesDir() + File.separator
                + path);

        deleteRecursively(cacheParent);
    }

    /**
     * Deletes children depth-first so each directory is already empty when its own delete runs.
     * The return value reflects only the delete of f itself, and a missing file returns true. A
     * null result from listFiles is treated as no children.
     */
    public static boolean deleteRecursively(File f) {
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] children = f.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            return f.delete();
        } else {
            return true;
        }
    }

    /**
     * 复制整个目录的内容
     * 
     * @param srcDir
     *            待复制目录
     * @param destDir
     *            目标目录
     * @return 如果复制成功返回true，否则返回false
     */
    public static boolean copyRecursively(File srcDir, File destDir) {
        boolean result;
        if (srcDir.isDirectory()) {
            // An existing destination that is not a directory is deleted and recreated as one;
            // failure at either step returns false.
            if (!destDir.isDirectory()) {
                if (!deleteRecursively(destDir)) {
                    return false;
                }
                if (!destDir.mkdirs()) {
                    return false;
                }
            }

            result = true;

            // Copying stops at the first failed child; the failure is detected at the top of the
            // following iteration. Children that are neither files nor directories are skipped
            // without affecting result.
            for (File child : srcDir.listFiles()) {
                if (!result) {
                    break;
                }
                File newChild = new File(destDir, child.getName());
                if (child.isDirectory()) {
                    result &= copyRecursively(child, newChild);
                } else if (child.isFile()) {
                    result &= copyFile(child, newChild);
                }
            }
        } else if (srcDir.isFile()) {
            // A plain-file source is copied to destDir, treated as a file path. A source that does
            // not exist falls to the else branch and returns false, whereas copyFile would return
            // true for it.
            result = copyFile(srcDir, destDir);
        } else {
            result = false;
        }
        return result;
    }
}
