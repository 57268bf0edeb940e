/*
 * init creates an image_info cache directory and keeps its absolute path in a static field that
 * all instances share.
 */
package com.valnezo.ads.core;

import android.content.Context;

import com.valnezo.data.ValueHolder;
import com.valnezo.sdk.files.CacheDirs;

import java.io.File;

/**
 * Holds the directory used for cached image info.
 */

public class ImageInfoCache extends ValueHolder<PlatformApi> {

    private static String cacheDir;

    public static void init(Context context) {
        File dir = CacheDirs.getCacheDirFile(context, "image_info");
        // The result of mkdirs is not checked, so a directory that already exists passes through
        // quietly.
        dir.mkdirs();
        cacheDir = dir.getAbsolutePath();
    }


    protected ImageInfoCache() {
        super(null);
    }
}
