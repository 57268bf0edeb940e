/*
 * Rewrites each response's caching headers after the network call: with READ_PHONE_STATE granted,
 * responses become public and cacheable for seven days; otherwise they are marked no-cache.
 */
package cn.obvomex.common.net.http;

import android.Manifest;

import cn.obvomex.common.AppContext;

import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 开启cache 和 offline 标记
 */
public class NetCacheInterceptor implements Interceptor{

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response originalResponse = chain.proceed(chain.request());
        Response.Builder builder = originalResponse.newBuilder();

        // 有读取手机状态权限时开启缓存，否则不缓存
        if (AndPermission.hasPermissions(AppContext.getAppContext(), Manifest.permission.READ_PHONE_STATE)) {
            //设置缓存超时时间7天
            String maxAge = "public, max-age=" + 60 * 60 * 24 * 7;
            builder.removeHeader("Pragma")
                   .header("Cache-Control", maxAge);
        } else {
            builder.header("Cache-Control", "no-cache");
        }

        return builder.build();
    }
}
