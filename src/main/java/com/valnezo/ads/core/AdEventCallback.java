/*
 * Receives the reply to an ad event report sent by AdPlatform.reportAdEvent. The success body is
 * passed to handleEvent as a String, and a failure is only logged with its code and body.
 */
package com.valnezo.ads.core;

import android.util.Log;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.task.AsyncCallback;

class AdEventCallback extends HttpRequest.Callback {
    final AdPlatform owner;

    AdEventCallback(AdPlatform owner, AsyncCallback.ExecType execType) {
        super(execType);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(Object result) {
        handleEvent((String) result);
    }

    protected void handleEvent(String response) {
    }

    @Override
    public void onFailure(int code, String response) {
        Log.e("VendorSdk", "GAI config " + code + " " + response);
    }
}
