/*
 * Handles an expired session by refreshing the API cookie without force, so concurrent failing
 * requests can share one refresh, and reports whether it succeeded.
 */
package cn.obvomex.common.net.http.resolver;

import cn.obvomex.common.net.NetConfig;
import cn.obvomex.common.net.http.cookie.APICookieManager;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Route;

public class SessionExpireResolver implements NetConfig.IssueResolver {

    private final String TAG = "SessionExpireResolver";

    @Override
    public boolean resolve(Route route, Response response) throws IOException {
        return APICookieManager.refreshCookie(false);
    }
}
