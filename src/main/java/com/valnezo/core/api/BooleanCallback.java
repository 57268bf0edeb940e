package com.valnezo.core.api;

/**
 * 布尔结果回调。
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
