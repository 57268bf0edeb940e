/*
 * Connects a raw HTTP callback to a typed banner callback. On success, the body is wrapped in an
 * ObjectResponse that uses an EmoticonBannerConverter and is handed to the caller's callSuccess.
 * On failure, the code and message are passed on unchanged.
 */
package com.valnezo.store.api;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.converter.EmoticonBannerConverter;
import com.valnezo.store.model.EmoticonBanner;
import com.valnezo.store.net.ObjectResponse;
import com.valnezo.store.net.ResponseCallback;
import com.valnezo.task.AsyncCallback;

class BannerCallback extends HttpRequest.Callback {

    final BannerApi api;
    final ResponseCallback callback;

    BannerCallback(BannerApi api, AsyncCallback.ExecType execType, ResponseCallback cb) {
        super(execType);
        this.api = api;
        this.callback = cb;
    }

    @Override
    protected void onSuccess(Object response) {
        // The request layer must deliver the body as a String; any other type makes this cast
        // throw ClassCastException before the caller is reached.
        parseResponse((String) response);
    }

    protected void parseResponse(String response) {
        ObjectResponse<EmoticonBanner> resp = new ObjectResponse<EmoticonBanner>(response, new EmoticonBannerConverter());
        callback.callSuccess(resp);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        callback.callFailure(errorCode, errorMessage);
    }
}
