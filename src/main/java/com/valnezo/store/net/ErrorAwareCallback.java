package com.valnezo.store.net;

import java.net.HttpURLConnection;

public abstract class ErrorAwareCallback<D> extends ResponseCallback {

    @Override
    protected void onSuccess(Object obj) {
        ApiResponse response = (ApiResponse) obj;
        onResponse(response);
    }

    @Override
    protected void onResponse(ApiResponse response) {
        if (response != null) {
            if (response.getErrorCode() == 0) {
                onData(response.getData(), response.getExpiresIn());
            } else {
                // The response is not a success response.
                logResponse(response);
                onFailure(HttpURLConnection.HTTP_INTERNAL_ERROR, "Response code indicates an error.");
            }
        } else {
            onData(null, -1);
        }
    }

    /**
     * Called when the response code is <code>0</code> or the response is missing.
     */
    @Override
    protected abstract void onData(Object data, long expiresIn);
}
