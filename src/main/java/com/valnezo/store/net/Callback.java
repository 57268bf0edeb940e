/*
 * A callback for a single result; failures come through the inherited onFailure.
 */
package com.valnezo.store.net;

import com.valnezo.sdk.callback2.ErrorCallback;

public interface Callback<T> extends ErrorCallback {
    public void onResult(T data);
}
