/*
 * Single shared thread pool that runs HttpRequest objects: the static factories build GET-style
 * JSON requests or POST requests, and getJson and postBody submit them to the one instance.
 * Arbitrary Runnables can also be queued through executeTask.
 */
package com.valnezo.net.request;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络访问执行器，提供GET和POST方式的网络访问。
 *
 */
public class RequestExecutor extends ThreadPoolExecutor {

    private static final RequestExecutor INSTANCE = new RequestExecutor();

    private RequestExecutor() {
        // Because the LinkedBlockingQueue is unbounded, ThreadPoolExecutor never adds threads
        // beyond the two core ones; extra tasks wait in the queue, and the maximum of 6 is never
        // reached.
        super(2, 6, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    public static <C> HttpRequest<C> jsonRequest(String url, Map<String, String> params, HttpRequest.Callback<C> callback, ResponseParser<C> parser) {
        return new JsonRequest(url, params, callback, parser);
    }

    private static <C> HttpRequest<C> postJson(String url, Map<String, String> params, byte[] body, HttpRequest.Callback<C> callback, ResponseParser<C> parser) {
        // Every POST from this class uses the JSON content type.
        return createPostRequest(url, params, body, "application/json;charset=UTF-8", callback, parser);
    }

    private static <C> HttpRequest<C> createPostRequest(String url, Map<String, String> params, byte[] body, String contentType, HttpRequest.Callback<C> callback, ResponseParser<C> parser) {
        return new PostRequest(url, params, callback, parser, contentType, body);
    }

    public static <C> void getJson(String url, Map<String, String> params, HttpRequest.Callback<C> callback, ResponseParser<C> parser) {
        INSTANCE.execute(jsonRequest(url, params, callback, parser));
    }

    public static <C> void postBody(String url, Map<String, String> params, byte[] body, HttpRequest.Callback<C> callback, ResponseParser<C> parser) {
        INSTANCE.execute(postJson(url, params, body, callback, parser));
    }

    public static void executeTask(Runnable task) {
        INSTANCE.execute(task);
    }
}
