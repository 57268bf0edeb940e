package com.valnezo.common.api;

import com.valnezo.api.model.promotion.PromotionImage;

/**
 * 图片列表请求回调。
 */
public interface ImageCallback {
    void onSuccess(PromotionImage[] images);

    void onFailure(int code, String message);
}
