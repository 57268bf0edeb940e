package com.valnezo.sdk.visible;

/**
 * 图片显示结果回调。
 */
public interface DTOutcomeListener {
    void onSuccess();

    void onFailure(int code, String message);
}
