/*
 * Finishes PromotionApi.fetchPromotionCode. The parsed promotion, or an empty Promotion when the
 * body cannot be parsed, goes to the listener first and is then stored in the disk cache under the
 * type/code key of the request. Network failures reach the listener's fail method and leave the
 * cache unchanged.
 */
package com.valnezo.sdk2;

import com.valnezo.sdk.storage.DiskCache;
import com.valnezo.digest.promotion.Promotion;
import com.valnezo.ads.core.CallbackListener;
import com.valnezo.ads.core.ResponseParser;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.task.AsyncCallback;

final class PromotionCodeCallback extends HttpRequest.Callback {

    final CallbackListener callback;
    final DiskCache<Promotion> cache;
    final String cacheKey;

    PromotionCodeCallback(AsyncCallback.ExecType type, CallbackListener callback,
                          DiskCache<Promotion> cache, String cacheKey) {
        super(type);
        this.callback = callback;
        this.cache = cache;
        this.cacheKey = cacheKey;
    }

    @Override
    protected void onSuccess(Object rawResponse) {
        handlePromotionResponse((String)rawResponse);
    }

    protected void handlePromotionResponse(String str) {
        ResponseParser<Promotion> parser = new ResponseParser<>(str, Promotion.OBJECT_CONSTRUCTOR);
        Promotion promotionInfo = parser.getData();
        // An unparseable body still counts as a success with an empty Promotion, and that empty
        // value is cached as well.
        if (promotionInfo == null) {
            promotionInfo = new Promotion();
        }
        Promotion promotion = promotionInfo;
        callback.success(promotion);
        cache.put(cacheKey, promotion);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        callback.fail(errorCode, errorMessage);
    }
}
