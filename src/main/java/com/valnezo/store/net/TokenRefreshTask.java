/*
 * Fetches an access token for the open id carried by the incoming identity. A cached token from
 * the "accessToken" preference store is returned at once when it is ready. Otherwise a signed
 * refresh request goes to the token endpoint, and TokenRefreshCallback stores and returns the new
 * token.
 */
package com.valnezo.store.net;

import com.valnezo.ads.core.PlatformApi;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.net.request.PendingRequest;
import com.valnezo.data.PreferenceStore;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.store.SignedApiClient;
import com.valnezo.store.StoreManager;

import java.util.HashMap;

class TokenRefreshTask extends PendingRequest<IdentityCallback> {
    final OpenIdAuthHandler owner;

    TokenRefreshTask(OpenIdAuthHandler owner, IdentityCallback callback) {
        super(callback);
        this.owner = owner;
    }

    @Override
    protected void doDispatch(Identity identity, IdentityCallback callback) {
        // identity must be a PlatformApi.OpenIdToken; any other type throws ClassCastException.
        final String openId = ((PlatformApi.OpenIdToken) identity).openId;

        // Try to return cached token.
        final PreferenceStore store = new PreferenceStore("accessToken", StoreManager.getContext());

        final String token = store.getString2(SignedApiClient.TokenKey.TOKEN, null);
        // A null token and -1 are the values read when nothing has been cached yet.
        final long expires = store.getLong2(SignedApiClient.TokenKey.EXPIRE_TIME, -1L);
        final SignedApiClient.AccessToken accessToken = new SignedApiClient.AccessToken(openId, token, expires);

        // A ready cached token answers without any network call.
        if (accessToken.isReady()) {
            callback.onIdentity(accessToken);
            return;
        }

        // No valid cached token, request a new one.
        final HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("op", "refresh");
            params.put("appid", DTGifKeyboard.appKey);
            params.put("secret", DTGifKeyboard.appSecret);
            SignedApiClient.addCommonParams(params);
            params.put("openid", openId);
            // The signature step runs after every other parameter has been put in place.
            SignedApiClient.addSignature("/token", params);

            HttpRequester.get("https://api.sticker-store.example:1443/api/v1" + "/token", params,
                    new TokenRefreshCallback(this, store, callback, openId));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or starting the request becomes a 500 failure, and the
            // printed stack trace is the only detail.
            callback.onFailure(500, "See above exception.");
        }
    }
}
