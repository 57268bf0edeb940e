/*
 * Pending location report built by DTGifKeyboard.reportLocation; when dispatched, it adds the
 * openid to the lon, lat and timestamp map, sends fetchUserLocation and then calls the callback.
 */
package com.valnezo.sdk2;

import com.valnezo.sdk.OnSuccessCallback;
import com.valnezo.ads.core.PlatformApi;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.PendingRequest;

import java.util.HashMap;

final class OpenIdLocationCallback extends PendingRequest<OnSuccessCallback> {
    final HashMap params;

    OpenIdLocationCallback(OnSuccessCallback cb, HashMap map) {
        super(cb);
        this.params = map;
    }

    @Override
    protected void doDispatch(Identity openIdToken, OnSuccessCallback cb) {
        // The identity must be a PlatformApi.OpenIdToken, or the cast throws.
        this.params.put("openid", ((PlatformApi.OpenIdToken) openIdToken).openId);
        DTGifKeyboard.INSTANCE.requestQueue.trackEvent("fetchUserLocation", null, this.params);
        cb.onSuccess();
    }
}
