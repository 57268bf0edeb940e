/*
 * Connects a raw HTTP callback to the caller's ResponseCallback for a single package. Unlike the
 * other callbacks, it keeps its PackageApi, because the owning api builds the response object.
 * Failures are passed through unchanged.
 */
package com.valnezo.store.api;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.converter.EmoticonPackageConverter;
import com.valnezo.store.model.EmoticonPackage;
import com.valnezo.store.net.ObjectResponse;
import com.valnezo.store.net.ResponseCallback;
import com.valnezo.task.AsyncCallback;

class PackageInfoCallback extends HttpRequest.Callback {

    final PackageApi api;
    final ResponseCallback callback;

    PackageInfoCallback(PackageApi api, AsyncCallback.ExecType execType, ResponseCallback cb) {
        super(execType);
        this.api = api;
        this.callback = cb;
    }

    @Override
    protected void onSuccess(Object response) {
        // The body must be a String, or the cast throws ClassCastException.
        parseResponse((String) response);
    }

    protected void parseResponse(String response) {
        // The owning PackageApi builds the response with an EmoticonPackageConverter, so the api
        // field must not be null.
        ObjectResponse<EmoticonPackage> resp = api.newRequest(response, new EmoticonPackageConverter());
        callback.callSuccess(resp);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        callback.callFailure(errorCode, errorMessage);
    }
}
