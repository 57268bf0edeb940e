package com.valnezo.ads.core;

import android.content.Context;

import com.valnezo.data.ValueHolder;
import com.valnezo.ads.storage.CacheDirs;

import java.io.File;

/**
 * Holds the directory used for cached image info.
 */

public class ImageInfoCache extends ValueHolder<PlatformApi> {

    private static String cacheDir;

    public static void init(Context context) {
        File dir = CacheDirs.getDirectory(context, "image_info");
        dir.mkdirs();
        cacheDir = dir.getAbsolutePath();
    }


    protected ImageInfoCache() {
        super(null);
    }
}
