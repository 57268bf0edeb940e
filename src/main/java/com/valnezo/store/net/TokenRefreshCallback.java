/*
 * Handles the token endpoint's reply for TokenRefreshTask. It parses the reply, saves a usable
 * token with its absolute expiry in the preference store and hands the new access token to the
 * identity callback. A reply that cannot be parsed, a server error and empty data each become a
 * failure on that callback.
 */
package com.valnezo.store.net;

import com.valnezo.net.request.IdentityCallback;
import com.valnezo.data.PreferenceStore;
import com.valnezo.store.SignedApiClient;
import com.valnezo.store.data.AccessToken;
import com.valnezo.store.api.error.ApiErrors;

class TokenRefreshCallback implements Callback<String> {
    final TokenRefreshTask owner;
    final PreferenceStore tokenStore;
    final IdentityCallback callback;
    final String openId;

    TokenRefreshCallback(TokenRefreshTask owner, PreferenceStore tokenStore, IdentityCallback callback, String openId) {
        this.owner = owner;
        this.tokenStore = tokenStore;
        this.callback = callback;
        this.openId = openId;
    }

    @Override
    public void onResult(String data) {
        // AccessToken.FACTORY builds the token from the reply's "data" object.
        StoreResult<AccessToken> result = StoreResult.parse(data, new StoreResult.DataParser<AccessToken>(AccessToken.FACTORY));

        if (result != null) {
            if (result.errorCode == 0) {
                if (result.data != null) {
                    // Lifetimes of a week or more fall back to one day.
                    long expires = result.data.expiresIn * 1000L < 1000L * 60 * 60 * 24 * 7
                            ? result.data.expiresIn * 1000L : 1000L * 60 * 60 * 24;
                    // Subtract one minute as a safety margin.
                    long expire = System.currentTimeMillis() + expires - 1000 * 60;

                    // With expires_in of 3600 seconds, expires is 3,600,000 ms, below a week's
                    // 604,800,000, so expire is now plus 3,540,000 ms. The token and this time go
                    // under the keys TokenRefreshTask reads back.
                    tokenStore.putString2(SignedApiClient.TokenKey.TOKEN, result.data.accessToken);
                    tokenStore.putLong2(SignedApiClient.TokenKey.EXPIRE_TIME, expire);
                    callback.onIdentity(new SignedApiClient.AccessToken(openId, result.data.accessToken, expire));
                } else {
                    ApiErrors.reportEmpty("ACI", callback);
                }
            } else {
                // Server-side errors pass on the server's own code and message.
                callback.onFailure(result.errorCode, result.message);
            }
        } else {
            ApiErrors.reportNotParsable("ACI", callback);
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // Transport failures, including statuses other than 200, are forwarded unchanged.
        callback.onFailure(errorCode, message);
    }
}
