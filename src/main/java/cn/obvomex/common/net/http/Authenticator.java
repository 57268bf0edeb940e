/*
 * Answers OkHttp authentication challenges synchronously. authenticate first stops once the chain
 * of prior responses reaches NetConfig's limit, then obtainIssueHandler parses the failed body as
 * an ErrorResp and asks NetConfig for a resolver. If that resolver reports success, the original
 * request is rebuilt with fresh authorization from NetConfig and retried; every other path returns
 * null, which makes OkHttp give up and deliver the failed response.
 */
package cn.obvomex.common.net.http;

import android.util.Log;

import cn.obvomex.common.exception.ErrorResp;
import cn.obvomex.common.net.NetConfig;
import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.JsonUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class Authenticator implements okhttp3.Authenticator {

    private static final String TAG = "Authenticator";

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        Log.d(TAG, "authenticate: " + route + " " + response);
        // The count includes the current response, so with a limit of 2 the first challenge (count
        // 1) is resolved but a second one after the retry (count 2) is not.
        if (responseCount(response) >= NetConfig.get().getMaxIssueResolverCount()) {
            // 当前请求已经resolve了，且失败了
            return null;
        }
        final NetConfig.IssueResolver resolver = obtainIssueHandler(response);
        if (resolver == null) {
            return null;
        }
        if (!resolver.resolve(route, response)){
            return null;
        }
        Request.Builder builder = response.request().newBuilder();
        NetConfig.get().addAuthorization(response.request(), builder);
        return builder.build();
    }


    private NetConfig.IssueResolver obtainIssueHandler(Response response) {
        try {
            // string() reads the body to its end, so it can be consumed only once per response.
            final String bodyString = response.body().string();
            Dog.i(TAG, "bodyString" + bodyString);
            final ErrorResp errorResp = JsonUtils.fromJson(bodyString, ErrorResp.class);
            final int code = errorResp.code;
            NetConfig.IssueResolver issueResolver = NetConfig.get().getIssueResolver(errorResp);
            if (issueResolver == null) {
                Dog.e(TAG, String.format("Authenticator run into problem [401-%s]. without resolver.", code));
                return null;
            }
            return issueResolver;
        } catch (Throwable t) {
            Dog.e(TAG, "Authenticator face problem, response can not parsed as ErrorResp.");
        }
        return null;
    }

    /**
     * Walks priorResponse links back to the first attempt, so a response with no prior response
     * counts as 1.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }
}
