/*
 * Runs one HTTP exchange on an executor thread: builds the URL with its query string, lets a
 * subclass configure the connection, reads the status, and turns a 200 body into a typed result
 * through a ResponseParser. The result or any failure goes to an optional Callback, and the
 * connection is disconnected whenever it was opened. Callback keeps the parsed value in a field so
 * the parameterless success hook inherited from AsyncCallback can hand it to the typed onSuccess.
 */
package com.valnezo.net.request;

import com.valnezo.task.AsyncCallback;
import com.valnezo.sdk.util.UrlParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class HttpRequest<C> implements Runnable {

    private final String url;
    private final Map<String, String> params;
    private final Callback<C> callback;
    private final ResponseParser<C> parser;

    HttpRequest(String url, Map<String, String> params, Callback<C> callback, ResponseParser<C> parser) {
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.parser = parser;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            // 组装URL
            String connectUrl = url;
            // A non-null but empty map still appends a bare "?".
            if (params != null) {
                UrlParams urlParams = new UrlParams();
                for (Map.Entry<String, String> pair : params.entrySet()) {
                    urlParams.add(pair.getKey(), pair.getValue());
                }
                connectUrl = connectUrl + "?" + urlParams.toString();
            }
            // 创建请求
            URL requestUrl = new URL(connectUrl);
            connection = (HttpURLConnection) requestUrl.openConnection();
            // 配置请求
            configureConnection(connection);
            // 执行请求
            int httpCode = connection.getResponseCode();
            // Only 200 counts as success; 204, 301 or 404 all go to callFailure with the status in
            // the message.
            if (httpCode == 200) {
                C responseObj;
                // The stream is fully parsed and closed before the callback runs.
                try (InputStream in = connection.getInputStream()) {
                    responseObj = parser.handleResponseStream(in);
                }
                if (callback != null) {
                    callback.callSuccess(responseObj);
                }
            } else {
                if (callback != null) {
                    callback.callFailure(20001, "Request failed with error code " + httpCode);
                }
            }
        } catch (Exception e) {
            // Malformed URLs, IO errors, configureConnection errors and parser exceptions all land
            // here and report the same code as an HTTP error.
            e.printStackTrace();
            if (callback != null) {
                callback.callFailure(20001, e.getLocalizedMessage());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    abstract void configureConnection(HttpURLConnection connection) throws IOException;

    public static abstract class Callback<C> extends AsyncCallback {

        private C mResponse;

        protected Callback(ExecType type) {
            super(type);
        }

        public void callSuccess(C response) {
            mResponse = response;
            callSuccess();
        }

        @Override
        protected void onSuccess() {
            onSuccess(mResponse);
        }

        protected abstract void onSuccess(C response);
    }
}
