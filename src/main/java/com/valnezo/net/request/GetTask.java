/*
 * A GET that waits in RequestHandler for an Identity, then runs on RequestExecutor.
 */
package com.valnezo.net.request;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

class GetTask extends PendingRequest<HttpRequest.Callback<String>> {

    final RequestHandler handler;
    final Map params;
    final String url;

    GetTask(RequestHandler handler, HttpRequest.Callback callback, String url, Map params) {
        super(callback);
        this.handler = handler;
        this.url = url;
        this.params = params;
    }

    @Override
    protected void doDispatch(Identity identity, HttpRequest.Callback<String> callback) throws NoSuchAlgorithmException {
        // signRequest gets the relative url; its returned map becomes the query string, and the
        // body arrives as a String.
        RequestExecutor.getJson(handler.getBaseUrl() + url, handler.signRequest(url, identity, params), callback, ResponseParser.STRING_PARSER);
    }
}
