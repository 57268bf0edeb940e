/*
 * Turns the raw string reply of a package batch request into a result for the caller. Each case
 * has its own path: unparsable input, a server error code, success with expiry, or a transport
 * failure.
 */
package com.valnezo.store.api;

import com.valnezo.store.api.error.ApiErrors;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.net.Callback;
import com.valnezo.store.net.ResultCallback;
import com.valnezo.store.net.StoreResult;

final class PackageBatchListener implements Callback<String> {

    final ResultCallback callback;

    PackageBatchListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String result) {
        StoreResult pkg = StoreResult.parse(result, new StoreResult.ListParser<>(EmojiPackageDetail.ARRAY_FACTORY));
        // A null parse result is reported under the "SDP" tag because no server code is available.
        if (pkg != null) {
            // An error code of 0 is the only success case; the data and expiresIn are passed on
            // together.
            if (pkg.errorCode == 0) {
                callback.onResult(pkg.data, pkg.expiresIn);
            } else {
                callback.onFailure(pkg.errorCode, pkg.message);
            }
        } else {
            ApiErrors.reportNotParsable("SDP", callback);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }
}
