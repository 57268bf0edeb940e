/*
 * Handles the reply to a token refresh. It parses the JSON into an AccessToken model, works out an
 * expiry, caches the token and expiry in the preference store, and passes a
 * SignedApiClient.AccessToken to the listener. Any error is reported to the same listener.
 */
package com.valnezo.store;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.task.AsyncCallback;
import com.valnezo.data.PreferenceStore;
import com.valnezo.store.net.ObjectResponse;
import com.valnezo.store.converter.AccessTokenConverter;
import com.valnezo.store.model.AccessToken;

import java.net.HttpURLConnection;

class TokenRefreshCallback extends HttpRequest.Callback {
    final IdentityCallback listener;
    final String openId;
    final TokenRefreshTask task;
    final PreferenceStore tokenStore;

    TokenRefreshCallback(TokenRefreshTask task, AsyncCallback.ExecType execType, PreferenceStore store,
                         IdentityCallback listener, String openId) {
        super(execType);
        this.task = task;
        this.tokenStore = store;
        this.listener = listener;
        this.openId = openId;
    }

    @Override
    protected void onSuccess(Object data) {
        // The task requests the body with STRING_PARSER, so the data arrives as a String.
        handleResponse((String) data);
    }

    /**
     * Error code 0 with a token counts as success; error code 0 without one is reported as 400,
     * and any other code is passed on with the server message.
     */
    protected void handleResponse(String json) {
        ObjectResponse<AccessToken> resp = new ObjectResponse<>(json, new AccessTokenConverter());
        int errorCode = resp.getErrorCode();
        if (errorCode == 0) {
            AccessToken accessToken = resp.getData();
            if (accessToken != null) {
                // expiresIn is in seconds. A lifetime of seven days or more is cut to one day, and
                // a minute is taken off: 7200 s gives now + 7,140,000 ms, while 864,000 s becomes
                // 86,400,000 ms before the minute is taken off.
                long expiresInMillis = accessToken.expiresIn * 1000L;
                expiresInMillis = expiresInMillis < 7 * 24 * 3600 * 1000 ? expiresInMillis : 24 * 3600 * 1000;
                long expireTime = System.currentTimeMillis() + expiresInMillis - 60 * 1000;
                // Cached under the same keys TokenRefreshTask reads, so later requests can skip
                // the refresh.
                tokenStore.putString2(SignedApiClient.TokenKey.TOKEN, accessToken.token);
                tokenStore.putLong2(SignedApiClient.TokenKey.EXPIRE_TIME, expireTime);
                listener.onIdentity(new SignedApiClient.AccessToken(openId, accessToken.token, expireTime));
            } else {
                listener.onFailure(HttpURLConnection.HTTP_BAD_REQUEST, "ACI API response wrong.");
            }
        } else {
            listener.onFailure(errorCode, resp.getMessage());
        }
    }

    @Override
    public void onFailure(int statusCode, String responseText) {
        listener.onFailure(statusCode, responseText);
    }
}
