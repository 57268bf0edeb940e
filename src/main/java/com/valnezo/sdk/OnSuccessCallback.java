/*
 * Adds a no-argument success method to the onFailure(code, message) it inherits from
 * ErrorCallback.
 */
package com.valnezo.sdk;

import com.valnezo.sdk.callback2.ErrorCallback;

public interface OnSuccessCallback extends ErrorCallback {

    void onSuccess();
}
