/*
 * Handles a clock mismatch by passing the response's HTTP Date header to ServerTimeOffsetUtil to
 * record the server time offset. It reports true once the header is handed over, and logs an error
 * and returns false when the header is absent.
 */
package cn.obvomex.common.net.http.resolver;

import android.util.Log;

import cn.obvomex.common.net.NetConfig;
import cn.obvomex.common.net.ServerTimeOffsetUtil;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Route;

public class TimeNoSyncResolver implements NetConfig.IssueResolver {

    private static final String TAG = "TimeNoSyncResolver";

    @Override
    public boolean resolve(Route route, Response response) throws IOException {
        String dateStr = response.header("Date");
        if (dateStr == null) {
            Log.e(TAG, "Can not find Date field in response. failed to resolve time-not-sync issues.");
            return false;
        }
        ServerTimeOffsetUtil.setServerTimeOffset(dateStr);
        return true;
    }
}
