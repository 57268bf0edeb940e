/*
 * Adapts a generic HTTP callback to typed API responses. Non-null data goes to onData, and a
 * response without data becomes a failure.
 */
package com.valnezo.store.net;

import android.util.Log;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.task.AsyncCallback;

import java.net.HttpURLConnection;

public abstract class ResponseCallback<D> extends HttpRequest.Callback {
    @Override
    protected void onSuccess(Object obj) {
        ApiResponse response = (ApiResponse) obj;
        onResponse(response);
    }

    protected ResponseCallback() {
        // Without an explicit type, results are delivered with ExecType.Current.
        super(AsyncCallback.ExecType.Current);
    }

    protected ResponseCallback(AsyncCallback.ExecType execType) {
        super(execType);
    }

    /**
     * Called with the parsed response when the request succeeds.
     */
    protected void onResponse(ApiResponse<D> response) {
        if (response != null) {
            D data = response.getData();
            if (data != null) {
                onData(data, response.getExpiresIn());
            } else {
                logResponse(response);
                // A reply with an error code and no data also lands here, so the logged code and
                // message are the only sign of the cause.
                onFailure(HttpURLConnection.HTTP_NOT_FOUND, "Response is empty or not right.");
            }
        } else {
            // Throws instead of reporting through onFailure.
            throw new RuntimeException("Succeeded with null response.");
        }
    }

    void logResponse(ApiResponse response) {
        Log.w("ValnezoStore", "Responded " + response.getErrorCode() + " " + response.getMessage());
    }

    /**
     * Called when the data is parsed, the data cannot be null.
     */
    protected abstract void onData(D data, long expiresIn);
}
