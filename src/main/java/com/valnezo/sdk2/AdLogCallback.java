/*
 * Pending request that, when dispatched, sends its parameter map as an adlog count event;
 * DTGifKeyboard.trackAdEvent builds it with a null callback.
 */
package com.valnezo.sdk2;

import com.valnezo.net.request.Identity;
import com.valnezo.net.request.PendingRequest;
import com.valnezo.sdk.callback2.ErrorCallback;

import java.util.HashMap;

final class AdLogCallback extends PendingRequest<ErrorCallback> {
    final HashMap params;

    AdLogCallback(ErrorCallback cb, HashMap map) {
        super(cb);
        this.params = map;
    }

    @Override
    protected void doDispatch(Identity openIdToken, ErrorCallback cb) {
        // Neither the identity nor cb is used.
        DTGifKeyboard.INSTANCE.requestQueue.trackEvent("adlog", "count", this.params);
    }
}
