/*
 * HTTP request that keeps HttpURLConnection's default GET method and only adds a JSON Content-Type
 * header.
 */
package com.valnezo.net.request;

import java.net.HttpURLConnection;
import java.util.Map;

final class JsonRequest extends HttpRequest {

    JsonRequest(String url, Map params, HttpRequest.Callback callback, ResponseParser parser) {
        super(url, params, callback, parser);
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
    }
}
