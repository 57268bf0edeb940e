package com.valnezo.sdk.callback;

import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.sdk.model.credential.Credential;

/**
 * 搜索面板的操作回调：关闭、搜索、点中一张图、加载更多。
 */
public interface SearchListener {
    void onClose();

    void onSearch(String keyword);

    void onAdClick(String keyword, Credential credential, PromotionImage image);

    boolean hasMore();

    void onLoadMore();
}
