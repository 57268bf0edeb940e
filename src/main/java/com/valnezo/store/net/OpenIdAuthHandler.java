/*
 * Gives AuthHandler the store's base URL, a request signer and a way to fetch an access token.
 * requestIdentity hands a TokenRefreshTask to the platform config. signRequest adds the token's
 * open id and access token to the common parameters before signing.
 */
package com.valnezo.store.net;

import android.os.Message;

import com.valnezo.ads.core.PlatformApi;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.store.SignedApiClient;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class OpenIdAuthHandler extends AuthHandler {
    private final PlatformApi config;

    public OpenIdAuthHandler(PlatformApi config) {
        this.config = config;
    }

    @Override
    public Map<String, String> signRequest(String path, Identity identity, Map<String, String> params) throws NoSuchAlgorithmException {
        params = SignedApiClient.addCommonParams(params);
        // identity must be a SignedApiClient.AccessToken; any other type throws
        // ClassCastException.
        final SignedApiClient.AccessToken token = (SignedApiClient.AccessToken) identity;
        params.put("openid", token.openId);
        if (token.token != null) {
            // access_token is left out when the token holds none.
            params.put("access_token", token.token);
        }
        params.remove("signature"); // Require unsigned pure params here.
        return SignedApiClient.addSignature(path, params);
    }

    @Override
    public void requestIdentity(IdentityCallback callback) {
        // The task, carrying the IdentityCallback, travels as the message object.
        final Message message = config.obtainMessage(0, new TokenRefreshTask(this, callback));
        message.sendToTarget();
    }

    @Override
    public String getBaseUrl() {
        return "https://api.sticker-store.example:1443/api/v1";
    }
}
