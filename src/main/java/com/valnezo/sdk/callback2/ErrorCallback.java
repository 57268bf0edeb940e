package com.valnezo.sdk.callback2;

/**
 * 统一错误处理回调
 */
public interface ErrorCallback {

    /**
     * 访问失败回调
     *
     * @param code    错误码
     * @param message 错误消息
     */
    void onFailure(int code, String message);
}
