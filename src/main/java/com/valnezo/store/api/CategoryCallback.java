/*
 * Connects a raw HTTP callback to the caller's ErrorAwareCallback for the category list. A
 * successful body becomes a ListResponse parsed with an EmoticonCategoryConverter, and failures
 * are passed on with their code and message.
 */
package com.valnezo.store.api;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.converter.EmoticonCategoryConverter;
import com.valnezo.store.model.EmoticonCategory;
import com.valnezo.store.net.ErrorAwareCallback;
import com.valnezo.store.net.ListResponse;
import com.valnezo.task.AsyncCallback;

class CategoryCallback extends HttpRequest.Callback {

    final CategoryApi api;
    final ErrorAwareCallback callback;

    CategoryCallback(CategoryApi api, AsyncCallback.ExecType execType, ErrorAwareCallback cb) {
        super(execType);
        this.api = api;
        this.callback = cb;
    }

    @Override
    protected void onSuccess(Object response) {
        // The body must arrive as a String, or this cast throws ClassCastException.
        parseResponse((String) response);
    }

    protected void parseResponse(String response) {
        // A ListResponse is used here instead of an ObjectResponse because the endpoint returns
        // several categories.
        ListResponse<EmoticonCategory> resp = new ListResponse<EmoticonCategory>(response, new EmoticonCategoryConverter());
        callback.callSuccess(resp);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        callback.callFailure(errorCode, errorMessage);
    }
}
