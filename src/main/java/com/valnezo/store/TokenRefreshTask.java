/*
 * Supplies an access token for an open id. It reads the cached token and expiry from the
 * "accessToken" preference store and returns the token while it is still valid. Otherwise it sends
 * a signed refresh request to /token, and TokenRefreshCallback caches and delivers the result on a
 * background thread.
 */
package com.valnezo.store;

import com.valnezo.ads.core.PlatformApi;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.net.request.PendingRequest;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.task.AsyncCallback;
import com.valnezo.data.PreferenceStore;
import com.valnezo.sdk2.DTGifKeyboard;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

class TokenRefreshTask extends PendingRequest<IdentityCallback> {
    final SignedApiClient client;

    TokenRefreshTask(SignedApiClient client, IdentityCallback onTokenAvailableListener) {
        super(onTokenAvailableListener);
        this.client = client;
    }

    @Override
    protected void doDispatch(Identity id, IdentityCallback callback) {
        // The identity here must be a PlatformApi.OpenIdToken.
        String openId = ((PlatformApi.OpenIdToken) id).openId;
        PreferenceStore tokenStore = new PreferenceStore("accessToken", StoreManager.getContext());
        // Missing entries default to null and -1, which are never ready and so force a refresh.
        SignedApiClient.AccessToken token = new SignedApiClient.AccessToken(
                openId, tokenStore.getString2(SignedApiClient.TokenKey.TOKEN, null),
                tokenStore.getLong2(SignedApiClient.TokenKey.EXPIRE_TIME, -1L));
        if (token.isReady()) {
            callback.onIdentity(token);
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("op", "refresh");
                params.put("appid", DTGifKeyboard.appKey);
                params.put("secret", DTGifKeyboard.appSecret);
                // Common parameters and openid come before the signature, so the signature covers
                // all of them, the secret included.
                SignedApiClient.addCommonParams(params);

                params.put("openid", openId);
                SignedApiClient.addSignature("/token", params);

                String url = "https://api.sticker-store.example:1443/api/v1" + "/token";
                // Sent with STRING_PARSER because the callback parses the raw JSON text itself.
                RequestExecutor.getJson(url, params,
                        new TokenRefreshCallback(this, AsyncCallback.ExecType.Background, tokenStore, callback, openId),
                        ResponseParser.STRING_PARSER);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building or sending the request, such as a missing MD5
                // algorithm, is reported as a 500 failure.
                callback.onFailure(HttpURLConnection.HTTP_INTERNAL_ERROR, "See above exception.");
            }
        }
    }
}
