package cn.obvomex.common.net.http;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.global.GlobalConfigs;
import cn.obvomex.common.net.NetConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;

/**
 * 请求配置拦截器：User-Agent后追加App标识，并按NetConfig的策略添加权限信息
 */
public class RequestConfigInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        String userAgent = request.header("User-Agent");
        if (userAgent == null) {
            userAgent = Version.userAgent();
        }
        builder.header("User-Agent", userAgent + GlobalConfigs.getUserAgent(AppContext.getAppContext()));

        NetConfig.get().addAuthorization(request, builder);
        return chain.proceed(builder.build());
    }
}
