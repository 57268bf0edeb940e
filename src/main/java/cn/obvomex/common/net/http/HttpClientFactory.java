/*
 * Builds and caches the OkHttp clients the app uses. apiClient lazily creates one shared client
 * with NetConfig timeouts, the persisted cookie jar, request-config and logging interceptors, the
 * Authenticator and a disk cache. longConnectionClient and getClientByTimeout derive from it
 * through newBuilder, so they keep all of that and change only the read timeout, plus a separate
 * disk cache for the long-connection client.
 */
package cn.obvomex.common.net.http;

import android.content.pm.ApplicationInfo;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.cache.api.CacheManager;
import cn.obvomex.common.net.NetConfig;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {

    private static OkHttpClient sApiClient;
    private static OkHttpClient sLongConnectionClient;

    //只作为api 超时 时间不同的情况下使用
    private static HashMap<Integer, OkHttpClient> mDifferentTimeOutClientCache= new HashMap<>();

    public static OkHttpClient apiClient() {
        if (sApiClient == null) {
            // Double-checked creation guarded by the OkHttpClient class monitor, so concurrent
            // first calls build only one client.
            synchronized (OkHttpClient.class) {
                if (sApiClient == null) {

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                    // Body-level logging is enabled only when the application is built debuggable;
                    // otherwise the interceptor logs nothing.
                    boolean debuggable = (AppContext.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                    httpLoggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
                    builder.connectTimeout(NetConfig.get().getConnectionTimeout(), TimeUnit.MILLISECONDS);
                    builder.readTimeout(NetConfig.get().getReadTimeout(), TimeUnit.MILLISECONDS);
                    builder.writeTimeout(NetConfig.get().getWriteTimeout(), TimeUnit.MILLISECONDS);
                    // 设置管理cookie，保持session
                    builder.cookieJar(new BasicCookieJar());

                    // 请求配置拦截器
                    builder.addInterceptor(new RequestConfigInterceptor());

                    // 打印日志的拦截器
                    builder.addInterceptor(httpLoggingInterceptor);

                    // 以同步的方式处理响应中的认证
                    builder.authenticator(new Authenticator());


                    // 添加缓存   只做api 缓存
                    File file = CacheManager.getDiskCacheDir(AppContext.getAppContext(), NetConfig.get().getCacheIdentity());
                    Cache cache = new Cache(file, NetConfig.get().getMaxHttpCacheSize());
                    builder.cache(cache);


                    // Interceptors run in the order added, so the logger sees each request after
                    // RequestConfigInterceptor has changed it.
                    sApiClient = builder.build();
                }
            }
        }
        return sApiClient;
    }

    public static OkHttpClient longConnectionClient() {


        if (sLongConnectionClient == null) {
            // Locking the same monitor as apiClient is allowed because Java monitors are
            // reentrant, so the nested apiClient() call cannot deadlock.
            synchronized (OkHttpClient.class){
                if(sLongConnectionClient == null){
                    OkHttpClient.Builder builder = apiClient().newBuilder();
                    builder.readTimeout(NetConfig.get().getLongConnectionTimeout(), TimeUnit.MILLISECONDS);
                    // 添加缓存   只做api 缓存
                    File file = CacheManager.getDiskCacheDir(AppContext.getAppContext(), NetConfig.get().getLongConnCacheIdentity());
                    // A directory from getLongConnCacheIdentity, distinct from the api cache's,
                    // keeps this Cache from sharing files with apiClient's Cache, which OkHttp
                    // does not support for two live instances.
                    Cache cache = new Cache(file, NetConfig.get().getMaxHttpCacheSize());
                    builder.cache(cache);

                    sLongConnectionClient = builder.build();

                }
            }

        }
        return sLongConnectionClient;
    }


    /**
     *   公共的返回方法
     * @param timeOut   读超时时间（秒），timeOut 相同的时候，有缓存就返回
     * @return 对应读超时时间的 client
     */
    public static OkHttpClient getClientByTimeout(int timeOut){
        OkHttpClient okHttpClient = mDifferentTimeOutClientCache.get(timeOut);
        if(okHttpClient == null){
            // timeOut is in seconds and converted to milliseconds, e.g. 30 becomes 30000; the
            // derived client shares apiClient's cache, cookie jar and interceptors.
            okHttpClient = apiClient().newBuilder().readTimeout(timeOut*1000, TimeUnit.MILLISECONDS).build();
            mDifferentTimeOutClientCache.put(timeOut,okHttpClient);
        }
        return okHttpClient;
    }

}
