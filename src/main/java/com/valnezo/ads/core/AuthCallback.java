/*
 * Turns the /user/auth reply into an identity for the waiting IdentityCallback. Only status 0 with
 * a non-null data.openid yields an OpenIdToken through onIdentity, and every other reply ends in a
 * single onFailure. Transport failures pass their code and body straight through to the listener.
 */
package com.valnezo.ads.core;

import android.util.Log;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.task.AsyncCallback;

class AuthCallback extends HttpRequest.Callback {
    final PlatformApi api;
    final IdentityCallback listener;

    AuthCallback(PlatformApi api, AsyncCallback.ExecType execType, IdentityCallback listener) {
        super(execType);
        this.api = api;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(Object result) {
        handleAuthResponse((String) result);
    }

    protected void handleAuthResponse(String response) {
        JsonObjectReader reader = JsonObjectReader.parseJson(response);
        if (reader != null) {
            int status = reader.getInt("status", -1);
            if (status == 0) {
                // The openid is read from the nested path data then openid, not from the top
                // level.
                String openId = reader.getStringPath(new String[]{"data", "openid"});
                if (openId != null) {
                    listener.onIdentity(new PlatformApi.OpenIdToken(openId));
                    // Returning here keeps the success path from also reaching the onFailure call
                    // below.
                    return;
                }
            } else {
                Log.w("VendorSdk", "OPI API returned " + status + " " + reader.getString("message"));
            }
        } else {
            Log.w("VendorSdk", "OPI API response not understandable.");
        }
        // Reached for an unparseable body, a non-zero status, and status 0 with no openid; all
        // three are reported as code 400.
        listener.onFailure(400, "OPI API response wrong.");
    }

    @Override
    public void onFailure(int code, String response) {
        listener.onFailure(code, response);
    }
}
