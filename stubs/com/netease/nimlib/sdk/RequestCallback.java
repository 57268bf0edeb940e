/*
 * Stand-in for the NIM SDK's RequestCallback (NetEase IM SDK, its server can't be had here).
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
