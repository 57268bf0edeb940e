/*
 * POST variant of HttpRequest that sets the content type and writes an optional byte body while
 * the connection is configured.
 */
package com.valnezo.net.request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

final class PostRequest extends HttpRequest {

    final String contentType;
    final byte[] body;

    PostRequest(String url, Map params, Callback callback, ResponseParser parser, String contentType, byte[] body) {
        super(url, params, callback, parser);
        this.contentType = contentType;
        this.body = body;
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) throws IOException {
        // 设置请求方式
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", contentType);
        // The body is written here, before run() reads the response code; a 12-byte body sends
        // Content-Length 12, while a null body sends no length and no output.
        if (body != null) {
            connection.setRequestProperty("Content-Length", String.valueOf(body.length));
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(body);
            }
        }
    }
}
