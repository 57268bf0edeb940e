/*
 * A POST that waits in RequestHandler for an Identity, then sends its byte body through
 * RequestExecutor.
 */
package com.valnezo.net.request;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

class PostTask extends PendingRequest<HttpRequest.Callback<String>> {

    final RequestHandler handler;
    final Map params;
    final String url;
    final byte[] body;

    PostTask(RequestHandler handler, HttpRequest.Callback callback, String url, Map params, byte[] body) {
        super(callback);
        this.handler = handler;
        this.url = url;
        this.params = params;
        this.body = body;
    }

    @Override
    protected void doDispatch(Identity identity, HttpRequest.Callback<String> callback) throws NoSuchAlgorithmException {
        // Signed parameters go in the query string, the body is sent with the JSON content type,
        // and the response arrives as a String.
        RequestExecutor.postBody(handler.getBaseUrl() + url, handler.signRequest(url, identity, params), body, callback, ResponseParser.STRING_PARSER);
    }
}
