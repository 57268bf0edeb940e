package com.valnezo.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL 查询参数拼接，toString 给出编码后的 "k=v&k2=v2"。
 */
public class UrlParams {
    private final StringBuilder builder = new StringBuilder();

    public UrlParams add(String key, Object value) {
        if (builder.length() > 0) {
            builder.append('&');
        }
        builder.append(encode(key)).append('=').append(encode(value == null ? "" : String.valueOf(value)));
        return this;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
