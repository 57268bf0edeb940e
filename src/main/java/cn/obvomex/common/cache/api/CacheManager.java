/*
 * Keeps the set of managed disk caches, which holds only the APICache singleton, and sums their
 * sizes or clears them together. The manager and its cache set are both created lazily without
 * synchronization.
 */
package cn.obvomex.common.cache.api;

import cn.obvomex.common.cache.BaseCacheManager;
import cn.obvomex.common.cache.IDiskCache;

import java.util.HashSet;
import java.util.Set;

/**
 * 缓存管理器
 *
 * 此管理器接管了普通的API请求缓存存储目录，你可以自由的扩展以满足自己的需求
 * 但由于设备存储空间的稀缺性，此管理器还是做了一些预留接口，你可以自由选择是否使用
 * */
public class CacheManager extends BaseCacheManager {

    private static CacheManager mIns;

    private Set<IDiskCache> mCaches = null;

    public static CacheManager getIns() {
        if (mIns == null) {
            mIns = new CacheManager();
        }
        return mIns;
    }

    @Override
    public Set<IDiskCache> getCallDiskCaches() {
        if (mCaches == null) {
            mCaches = new HashSet<>();
            mCaches.add(APICache.getIns());
        }
        return mCaches;
    }

    @Override
    public long calcTotalCacheSize() {
        long count = 0;
        for (IDiskCache cache : getCallDiskCaches()) {
            // A cache that cannot be opened reports -1, which is added to the sum as it is.
            count += cache.size();
        }
        return count;
    }

    @Override
    public void clearAll() {
        for (IDiskCache cache : getCallDiskCaches()) {
            cache.clear();
        }
    }

    @Override
    public void clear(IDiskCache cache) {
        // Clears the given cache directly, whether or not it is in this manager's set.
        cache.clear();
    }
}
