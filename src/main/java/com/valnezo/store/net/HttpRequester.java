/*
 * Runs plain HTTP requests off the caller's thread and reports each outcome to the request's
 * callback. get turns a parameter map into a query string, execute hands the request to the shared
 * executor, and doRequest opens the connection, lets the request configure it, parses the body
 * with the request's parser and disconnects in every case.
 */
package com.valnezo.store.net;

import com.valnezo.net.request.RequestExecutor;
import com.valnezo.sdk.util.UrlParams;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class HttpRequester {
    static void get(String url, Map<String, String> params, Callback<String> callback) {
        if (params != null) {
            UrlParams q = new UrlParams();
            for (Map.Entry<String, String> e : params.entrySet()) {
                q.add(e.getKey(), e.getValue());
            }
            // With a null map the URL stays as given; otherwise it gets "?" plus the UrlParams
            // text built from every entry.
            url += "?" + q.toString();
        }
        execute(StoreRequest.create(url, callback));
    }

    static <T> void execute(final StoreRequest<T> request) {
        RequestExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                doRequest(request);
            }
        });
    }

    private static void doRequest(StoreRequest request) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.url);
            connection = (HttpURLConnection) url.openConnection();
            request.configurer.configure(connection, request);
            int code = connection.getResponseCode();

            // Only 200 counts as success; any other code, including other 2xx codes, goes to
            // onFailure with that code.
            if (code == HttpURLConnection.HTTP_OK) {
                Object data = null;
                // With no parser the body is never read and onResult receives null.
                if (request.parser != null) {
                    try (InputStream in = connection.getInputStream()) {
                        data = request.parser.handleResponseStream(in);
                    }
                }
                if (request.callback != null) {
                    request.callback.onResult(data);
                }
            } else {
                if (request.callback != null) {
                    request.callback.onFailure(code, "Request failed with code " + code);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Code 0 marks a failure with no HTTP status. An exception thrown inside onResult is
            // caught here too, so it is also reported as a failure.
            if (request.callback != null) {
                request.callback.onFailure(0, e.getLocalizedMessage());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
