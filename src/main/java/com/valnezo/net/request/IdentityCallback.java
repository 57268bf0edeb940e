/*
 * Receives the Identity once obtained, or a failure through ErrorCallback.
 */
package com.valnezo.net.request;

import com.valnezo.sdk.callback2.ErrorCallback;

public interface IdentityCallback extends ErrorCallback {

    void onIdentity(Identity identity);
}
