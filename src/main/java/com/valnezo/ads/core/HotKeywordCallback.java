/*
 * Converts the /hot/keyword reply into a list of strings with KeywordListMapper and delivers it to
 * the KeywordsCallback through onLocations. A reply with no usable data, or a transport failure,
 * goes to onError instead.
 */
package com.valnezo.ads.core;

import com.valnezo.core.api.KeywordsCallback;
import com.valnezo.ads.core.mapper.keyword.KeywordListMapper;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.task.AsyncCallback;

import java.util.List;

class HotKeywordCallback extends HttpRequest.Callback {
    final HotKeywordService service;
    final KeywordsCallback listener;

    HotKeywordCallback(HotKeywordService service, AsyncCallback.ExecType execType, KeywordsCallback listener) {
        super(execType);
        this.service = service;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(Object object) {
        handleResponse((String) object);
    }

    protected void handleResponse(String response) {
        ResponseParser<List<String>> parser = new ResponseParser<>(response, new KeywordListMapper());
        // ResponseParser catches its own parse errors and leaves getData null, so a bad body lands
        // in the 404 branch rather than throwing.
        if (parser.getData() != null) {
            listener.onLocations(parser.getData());
        } else {
            listener.onError(404, "Hot keywords not found");
        }
    }

    @Override
    public void onFailure(int code, String response) {
        listener.onError(code, response);
    }
}
