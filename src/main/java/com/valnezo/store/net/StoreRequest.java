package com.valnezo.store.net;

import com.valnezo.net.request.ResponseParser;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 一次商店请求：地址、连接设置、结果解析和回调，由 HttpRequester 执行。
 */
final class StoreRequest<T> {
    final String url;
    final Configurer configurer;
    final ResponseParser<T> parser;
    final Callback<T> callback;

    interface Configurer {
        void configure(HttpURLConnection connection, StoreRequest request) throws IOException;
    }

    /**
     * 商店接口都以 JSON 收发。
     */
    static final Configurer JSON_CONFIGURER = new Configurer() {
        @Override
        public void configure(HttpURLConnection connection, StoreRequest request) {
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        }
    };

    StoreRequest(String url, Configurer configurer, ResponseParser<T> parser, Callback<T> callback) {
        this.url = url;
        this.configurer = configurer;
        this.parser = parser;
        this.callback = callback;
    }

    /**
     * GET 请求，结果按文本交给回调。
     */
    static StoreRequest<String> create(String url, Callback<String> callback) {
        return new StoreRequest<String>(url, JSON_CONFIGURER, ResponseParser.STRING_PARSER, callback);
    }
}
