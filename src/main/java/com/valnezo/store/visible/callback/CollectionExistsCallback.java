package com.valnezo.store.visible.callback;

/**
 * 查询收藏中是否已有某个表情/GIF 的回调。
 */
public interface CollectionExistsCallback {
    void onSuccess(boolean exists);

    void onFailure(int code, String message);
}
