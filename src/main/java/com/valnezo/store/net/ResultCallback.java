package com.valnezo.store.net;

import com.valnezo.sdk.callback2.ErrorCallback;

/**
 * A callback for parsed data with its expiry; failures come through the inherited ErrorCallback.
 */
public interface ResultCallback<T> extends ErrorCallback {
    public void onResult(T data, long expiresIn);
}
