/*
 * Stores API response JSON on disk in one lazily opened DiskLruCache, keyed by the MD5 hex of a
 * request's String tag. Every read, write, delete, clear and size call first goes through
 * openAndCheckCache, which opens or reopens the cache in the "api" directory with two values per
 * entry and a 10 MiB limit. Slot 0 of an entry holds the JSON and slot 1 the store time as decimal
 * text. Reads decode slot 0 into the requested class and can copy slot 1 into a caller-supplied
 * Date. Failures come back as null, false or -1 rather than as exceptions.
 */
package cn.obvomex.common.cache.api;

import android.util.Log;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.cache.IDiskCache;
import com.bumptech.glide.disklrucache.DiskLruCache;
import cn.obvomex.common.net.api.APIRequest;
import cn.obvomex.common.util.CodecUtils;
import cn.obvomex.common.util.JsonUtils;
import cn.obvomex.common.util.Supplier;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import okhttp3.Request;

/**
 * API请求结果缓存
 *
 * 目前一个请求只能对应一个缓存，重复存储会覆盖已有的缓存
 *
 * */
public class APICache implements IDiskCache {

    private static final String TAG = "APICache";
    private static final int API_CACHE_VERSION = 1;

    /**
     * Double-checked locking singleton; volatile makes sure other threads see a fully constructed
     * instance once the null check passes.
     */
    private volatile static APICache mIns;

    /**
     * Volatile so the unlocked first check in openAndCheckCache sees a cache opened by another
     * thread.
     */
    private volatile DiskLruCache mCache;

    public static APICache getIns() {
        if (mIns == null) {
            synchronized (APICache.class) {
                if (mIns == null) {
                    mIns = new APICache();
                }
            }
        }
        return mIns;
    }

    private APICache() {
    }

    /**
     * 根据对象读取缓存
     * @see APICache#get(String, Class, Date)
     * @param apiRequest 请求
     * @return 结果
     * */
    public <T> T get(APIRequest apiRequest) {
        if (apiRequest != null && apiRequest.request() != null) {
            // Resolves to get(Request, Class), which passes no Date, so no store time is reported.
            return get(apiRequest.request(), apiRequest.target());
        }
        return null;
    }

    /**
     * 根据对象读取缓存
     * @see APICache#get(String, Class, Date)
     * @param requestSupplier 请求
     * @return 结果
     * */
    public <T> T get(Supplier<Request> requestSupplier, Class<?> target) {
        return get(requestSupplier.supply(), target);
    }

    /**
     * 根据对象读取缓存
     * @see APICache#get(String, Class, Date)
     * @param request 请求
     * @return 结果
     * */
    public <T> T get(Request request, Class<?> target) {
        return get(genKeyFromRequest(request), target, null);
    }

    /**
     * 根据对象读取缓存
     * @see APICache#get(String, Class, Date)
     * @param apiRequest 请求
     * @param outDate 输出存储时间
     * @return 结果
     * */
    public <T> T get(APIRequest apiRequest, Date outDate) {
        if (apiRequest != null && apiRequest.request() != null) {
            return get(genKeyFromRequest(apiRequest.request()), apiRequest.target(), outDate);
        }
        return null;
    }

    /**
     * 根据Key读取缓存
     *
     * 缓存的存储格式，第1行存JSON，第2行存时间戳，其它为空
     * @see DiskLruCache.Value#getString(int)
     *
     * @param key key
     * @param target 结果对象类型
     * @param outDate 输出的存储时间
     *
     * @return 反序列化结果
     */
    public <T> T get(String key, Class<?> target, Date outDate) {
        // Returns null both on a miss and when the cache cannot be opened, so callers cannot tell
        // these cases apart.
        if (!openAndCheckCache()){
            return null;
        }

        DiskLruCache.Value snapshot;

        Object resultT;
        // IO and JSON syntax errors while reading slot 0 are logged and treated as a miss, so a
        // corrupt entry never reaches the caller as an exception.
        try {
            snapshot = mCache.get(key);
            if (snapshot == null) {
                return null;
            }

            // 缓存的存储格式，第1行存JSON，第2行存时间戳，其它为空
            // @see DiskLruCache.Value#getString(int)
            resultT = JsonUtils.fromJson(snapshot.getString(0), target);
        } catch (IOException e) {
            Log.i(TAG, "Read cache failed:" + e);
            return null;
        } catch (JsonSyntaxException e) {
            Log.i(TAG, "Read cache failed:" + e);
            return null;
        }

        // Slot 1 is parsed separately so that an unparseable time still returns the decoded
        // object. Long.valueOf throws before setTime runs, so outDate is then left unchanged.
        try {
            // 存储的时间可能无法解析，出错时忽略
            String value = snapshot.getString(1);
            if (outDate != null && value != null) {
                outDate.setTime(Long.valueOf(value));
            }
        } catch (Throwable e) {
            // ignore
        }

        // Unchecked cast: if target does not match the caller's T, the ClassCastException appears
        // at the call site.
        return (T) resultT;
    }

    public boolean put(Request request, String value) {
        // Writes a store time of 0, so a later get reports the epoch in outDate.
        return put(request, value, 0);
    }

    /**
     * 写入缓存
     *
     * 缓存的存储格式，第1行存JSON，第2行存时间戳，其它为空
     * @see DiskLruCache.Value#getString(int)
     *
     * @param request 请求
     * @param value 值
     * @param setTime 存储时间
     *
     * @return 结果
     */
    public boolean put(Request request, String value, long setTime) {
        if (!openAndCheckCache()) {
            return false;
        }

        String key = genKeyFromRequest(request);
        // A request without a tag has no key and is not stored.
        if (key == null || value == null) {
            return false;
        }

        DiskLruCache.Editor editor = null;
        try {
            // DiskLruCache returns null when another editor is already open for this key, and in
            // that case the write is skipped.
            editor = mCache.edit(key);
            if (editor == null) {
                return false;
            }
            // 缓存的存储格式，第1行存JSON，第2行存时间戳，其它为空
            // @see DiskLruCache.Value#getString(int)
            editor.set(0, value);
            // The time is stored as decimal text, e.g. 1500 becomes "1500", which get parses back
            // with Long.valueOf.
            editor.set(1, "" + setTime);
            // Commit publishes both slots together and replaces any existing entry for the key.
            editor.commit();
            return true;
        } catch (IOException e) {
            if (editor != null) {
                // Discards the partial edit so the key is not left held by an open editor.
                editor.abortUnlessCommitted();
            }
            return false;
        }
    }

    public boolean delete(APIRequest apiRequest) {
        if (apiRequest != null && apiRequest.request() != null) {
            return delete(apiRequest.request());
        }
        return false;
    }

    public boolean delete(Request request) {
        if (!openAndCheckCache()) {
            return false;
        }

        String key = genKeyFromRequest(request);
        if (key == null) {
            return false;
        }

        try {
            // Removing a key with no entry does not throw, so true is still returned.
            mCache.remove(key);
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * 清空整个缓存
     * */
    @Override
    public void clear() {
        if (!openAndCheckCache()) {
            return;
        }

        try {
            // delete closes the cache and removes its directory contents; the next call reopens an
            // empty cache through openAndCheckCache.
            mCache.delete();
        } catch (IOException e) {
            // ignored
        }
    }

    @Override
    public long size() {
        // Bytes currently held by the cache, or -1 when it cannot be opened.
        return openAndCheckCache()? mCache.size() : -1;
    }

    /**
     * 打开缓存
     *
     * @return true成功
     */
    private boolean openAndCheckCache() {
        // The unlocked check skips locking when the cache is already open. Directory creation runs
        // before the lock, so several threads may attempt it at once.
        if (mCache == null || mCache.isClosed()){

            File dir = CacheManager.getDiskCacheDir(AppContext.getAppContext(), identity());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            synchronized (this) {
                // Rechecked under the lock so that concurrent callers open the cache only once.
                if (mCache == null || mCache.isClosed()) {
                    try {
                        // Two values per entry match the JSON and time slots. DiskLruCache
                        // rebuilds an on-disk cache whose journal has a different app version.
                        mCache = DiskLruCache.open(dir, API_CACHE_VERSION, 2, capacity());
                    } catch (IOException e) {
                        Log.e(TAG, "Open cache [" + identity() + "] failed. ", e);
                    }
                }
            }
        }

        // False when opening threw, which leaves mCache null or closed.
        return mCache != null && !mCache.isClosed();
    }

    /**
     * 主要用于确定key的唯一性
     *
     * @param request 用于生成key的请求
     * @return key
     */
    private String genKeyFromRequest(Request request) {
        // The tag is cast to String, so a tag of any other type throws ClassCastException; hashing
        // gives a fixed-length hex key whatever characters the tag contains.
        if (request == null || request.tag() == null) {
            return null;
        }
        return CodecUtils.md5Hex((String) request.tag());
    }

    @Override
    public String identity() {
        return "api";
    }

    /**
     * 缓存大小默认为10M
     * @return 10M
     * */
    @Override
    public long capacity() {
        // 10 * 1024 * 1024 = 10,485,760 bytes; DiskLruCache evicts least recently used entries
        // beyond this size.
        return 10 * 1024 * 1024;
    }

}
