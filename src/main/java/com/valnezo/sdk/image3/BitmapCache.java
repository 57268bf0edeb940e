package com.valnezo.sdk.image3;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
    // Sizes are counted in kilobytes; the cache holds one eighth of the heap.
    private static LruCache<String, Bitmap> cache = new LruBitmapCache((int) (Runtime.getRuntime().maxMemory() * 0.000125));

    public static void put(String key, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public static Bitmap get(String key) {
        return cache.get(key);
    }
}
