/*
 * Sets each request's cache mode from connectivity: offline requests are forced to the cache and
 * online ones to the network, replacing whatever cache control the caller set.
 */
package cn.obvomex.common.net.http;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.net.NetUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * No Network
 */
public class NetWorkInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Offline, a request still goes to the network only when it has both no-cache and
        // max-age=0; plain no-cache reports max-age -1 and is served from cache.
        CacheControl originCache = request.cacheControl();

        // 开启没网缓存
        if (!NetUtil.isNetworkAvailable(AppContext.getAppContext())
                && (!originCache.noCache() || originCache.maxAgeSeconds() != 0)) {
            //离线情况，始终读取本地缓存
            builder.cacheControl(CacheControl.FORCE_CACHE);
        }else {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }

        return chain.proceed(builder.build());
    }
}
