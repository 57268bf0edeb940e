/*
 * Finds the file Glide's disk cache holds for a URL without loading the image. The URL is wrapped
 * in a DataCacheKey with an empty signature and turned into a safe key string. That key is then
 * looked up in a DiskLruCache opened on the app's cache directory, and the cache is closed again
 * before returning.
 */
package com.obvomex.shelian.camera.glide;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;

import java.io.File;

/**
 * 获取Glide缓存文件
 */
public class GlideCacheUtils {

    public static File getCacheFile(String serverUrl,  Context context) {
        //空串直接返回
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }

        EmptySignature emptySignature = EmptySignature.obtain();
        DataCacheKey dataCacheKey  = new DataCacheKey(new GlideUrl(serverUrl),emptySignature);
        SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
        String key = safeKeyGenerator.getSafeKey(dataCacheKey);
        DiskLruCache.Value value = null;
        DiskLruCache diskLruCache = null;
        try {
            File dir = new File(context.getCacheDir(),"image_manager_disk_cache");
            // The cache is opened as version 1, with one value per entry and a cap of 100 * 1024 *
            // 1024 = 104857600 bytes. The index 0 used below is that single value.
            diskLruCache = DiskLruCache.open(dir, 1, 1, 100 * 1024 * 1024);
            value = diskLruCache.get(key);
            if (value != null) {
                return value.getFile(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (diskLruCache != null) {
                try {
                    diskLruCache.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the key has no entry or when opening or reading failed; such exceptions are
        // printed, not thrown.
        return null;
    }
}
