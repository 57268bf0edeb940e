/*
 * Connects a raw HTTP callback to the caller's ResponseCallback for the new-package check. A
 * successful body is parsed into an ObjectResponse with an EmojiCountConverter and handed on, and
 * failures keep their code and message.
 */
package com.valnezo.store.api;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.converter.EmojiCountConverter;
import com.valnezo.store.model.EmojiCount;
import com.valnezo.store.net.ObjectResponse;
import com.valnezo.store.net.ResponseCallback;
import com.valnezo.task.AsyncCallback;

class CheckPackageCallback extends HttpRequest.Callback {

    final CheckPackageApi api;
    final ResponseCallback callback;

    CheckPackageCallback(CheckPackageApi api, AsyncCallback.ExecType execType, ResponseCallback cb) {
        super(execType);
        this.api = api;
        this.callback = cb;
    }

    @Override
    protected void onSuccess(Object response) {
        // The body must be a String here, or the cast throws ClassCastException.
        parseResponse((String) response);
    }

    protected void parseResponse(String response) {
        ObjectResponse<EmojiCount> resp = new ObjectResponse<EmojiCount>(response, new EmojiCountConverter());
        callback.callSuccess(resp);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        callback.callFailure(errorCode, errorMessage);
    }
}
