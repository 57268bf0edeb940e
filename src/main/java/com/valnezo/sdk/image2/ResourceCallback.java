package com.valnezo.sdk.image2;

/**
 * 拿到资源后执行的回调。
 */
public interface ResourceCallback<T> {
    void useResource(T resource);
}
