/*
 * Base for a request held until an Identity exists: it records its creation time and routes any
 * dispatch error or timeout to the callback.
 */
package com.valnezo.net.request;

import com.valnezo.sdk.callback2.ErrorCallback;

import org.json.JSONException;

import java.security.NoSuchAlgorithmException;

/**
 * 请求包装类，用于封装一次请求，包括：
 * 1.请求方式，是GET还是POST；
 * 2.请求地址以及参数；
 * 3.请求体，如果使用POST方式；
 * 4.回调。
 *
 */
public abstract class PendingRequest<C extends ErrorCallback> {

    /**
     * Wall-clock milliseconds at construction, used by IdentityFailureRunnable to fail requests
     * older than 60 s.
     */
    public final long createdAt;
    private final C callback;

    public PendingRequest(C callback) {
        this.createdAt = System.currentTimeMillis();
        this.callback = callback;
    }

    public void dispatch(Identity identity) {
        try {
            doDispatch(identity, callback);
        } catch (Exception e) {
            // Exceptions from doDispatch, such as NoSuchAlgorithmException, become code 500 with a
            // fixed message.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(500, "Internal Error.");
            }
        }
    }

    public void fail(String errMsg) {
        if (callback != null) {
            callback.onFailure(500, errMsg);
        }
    }

    protected abstract void doDispatch(Identity identity, C callback) throws NoSuchAlgorithmException, JSONException;
}
