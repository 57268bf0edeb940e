/*
 * Connects a raw HTTP callback to the caller's ResponseCallback for a single emoticon looked up by
 * code. A successful body is parsed with an EmoticonConverter into an ObjectResponse, and failures
 * pass straight through.
 */
package com.valnezo.store.api;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.converter.EmoticonConverter;
import com.valnezo.store.model.Emoticon;
import com.valnezo.store.net.ObjectResponse;
import com.valnezo.store.net.ResponseCallback;
import com.valnezo.task.AsyncCallback;

class EmojiCodeCallback extends HttpRequest.Callback {

    final EmojiCodeApi api;
    final ResponseCallback callback;

    EmojiCodeCallback(EmojiCodeApi api, AsyncCallback.ExecType execType, ResponseCallback cb) {
        super(execType);
        this.api = api;
        this.callback = cb;
    }

    @Override
    protected void onSuccess(Object response) {
        // The body must be a String, or this cast throws ClassCastException.
        parseResponse((String) response);
    }

    protected void parseResponse(String response) {
        ObjectResponse<Emoticon> resp = new ObjectResponse<Emoticon>(response, new EmoticonConverter());
        callback.callSuccess(resp);
    }

    @Override
    public void onFailure(int erroCode, String errorMessage) {
        callback.callFailure(erroCode, errorMessage);
    }
}
