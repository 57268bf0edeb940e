/*
 * Connects a raw HTTP callback to the caller's ErrorAwareCallback for a lookup of several codes at
 * once. A successful body becomes a ListResponse of emoticons built with an EmoticonConverter, and
 * failures are passed on unchanged.
 */
package com.valnezo.store.api;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.converter.EmoticonConverter;
import com.valnezo.store.model.Emoticon;
import com.valnezo.store.net.ErrorAwareCallback;
import com.valnezo.store.net.ListResponse;
import com.valnezo.task.AsyncCallback;

class EmojiCodesCallback extends HttpRequest.Callback {

    final EmojiCodeApi api;
    final ErrorAwareCallback callback;

    EmojiCodesCallback(EmojiCodeApi api, AsyncCallback.ExecType execType, ErrorAwareCallback cb) {
        super(execType);
        this.api = api;
        this.callback = cb;
    }

    @Override
    protected void onSuccess(Object response) {
        // The body must arrive as a String, or the cast throws ClassCastException.
        parseResponse((String) response);
    }

    protected void parseResponse(String response) {
        ListResponse<Emoticon> resp = new ListResponse<Emoticon>(response, new EmoticonConverter());
        callback.callSuccess(resp);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        callback.callFailure(errorCode, errorMessage);
    }
}
