/*
 * Replaces an error response with a cached one when possible. While the network is available, a
 * response coded 400 to 505 whose Cache-Control does not say no-cache triggers a lookup of the
 * same request in apiClient's cache, reached by reflection on OkHttp's internalCache fields. A hit
 * is returned instead; otherwise the network response passes through.
 */
package cn.obvomex.common.net.http;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.net.NetUtil;
import cn.obvomex.common.util.Dog;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.InternalCache;

/**
 * 业务逻辑处理之前程序最后的拦截器处理
 */
public class HttpRespInterceptor implements Interceptor {

    private static final String TAG = "HttpRespInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // When offline, the request is forwarded untouched and no cache fallback is attempted.
        if (!NetUtil.isNetworkAvailable(AppContext.getAppContext())) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        Response response = chain.proceed(request);

        if (response != null) {
            int code = response.code();
            //请求失败(400-505)时,优先从缓存中读取
            if (code >= 400 && code <= 505 && !response.cacheControl().noCache()) {

                OkHttpClient client = HttpClientFactory.apiClient();
                try {
                    // The client's own internalCache field is tried first; when it is null, the
                    // field of the same name on client.cache() is read instead.
                    Field internalCache = client.getClass().getDeclaredField("internalCache");
                    internalCache.setAccessible(true);
                    InternalCache cache = (InternalCache) internalCache.get(client);
                    if (cache == null && client.cache() != null) {
                        Field cacheField = client.cache().getClass().getDeclaredField("internalCache");
                        cacheField.setAccessible(true);
                        cache = (InternalCache) cacheField.get(client.cache());
                    }
                    Response cacheResponse = cache.get(request);

                    if (cacheResponse != null) {
                        Dog.d(TAG, "intercept: 网络请求失败，读取缓存");
                        response = cacheResponse;
                    }

                } catch (Exception e) {
                    // Any failure in the reflective lookup is only printed, leaving the network
                    // response in place.
                    e.printStackTrace();
                }
            }
        }
        //返回的Response

        return response;
    }
}
