package cn.obvomex.common.glide;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;

import java.io.File;

public class GlideCacheUtils {


    public static File getCacheFile(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        EmptySignature signature = EmptySignature.obtain();
        GlideUrl source = new GlideUrl(url);
        DataCacheKey dataCacheKey = new DataCacheKey(source, signature);
        SafeKeyGenerator keyGenerator = new SafeKeyGenerator();
        String id = keyGenerator.getSafeKey(dataCacheKey);
        DiskLruCache diskLruCache = null;
        try {
            diskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "image_manager_disk_cache"), 1, 1, 104857600);
            DiskLruCache.Value value = diskLruCache.get(id);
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
        return null;


    }
}
