/*
 * Forwards identity results to the RequestHandler's looper thread, running them inline when
 * already there, so handler state is touched only on that thread.
 */
package com.valnezo.net.request;

import android.os.Looper;

class IdentityDispatcher implements IdentityCallback {

    final RequestHandler handler;

    IdentityDispatcher(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onIdentity(Identity identity) {
        // The runnable checks whether this dispatcher is still the handler's current one, which
        // lets dropIdentity() discard stale results.
        Runnable runnable = new IdentitySuccessRunnable(this, identity);
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        Runnable runnable = new IdentityFailureRunnable(this, errCode, errMsg);
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
