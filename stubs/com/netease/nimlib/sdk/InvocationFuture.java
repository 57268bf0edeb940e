/*
 * Stand-in for the NIM SDK's InvocationFuture (NetEase IM SDK): the result of a service call.
 * The stand-in's calls finish at once, so the callback runs when it is set.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
