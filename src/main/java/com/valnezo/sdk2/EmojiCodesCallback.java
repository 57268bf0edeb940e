/*
 * Completes PromotionApi.fetchEmojiCodes after the server has been asked for codes that the disk
 * cache could not answer. resultMap already holds the answers from the cache; each returned
 * promotion is added to it and cached under its code. Any requested code the server left out gets
 * an empty PromotionInfo, both in the map and in the cache. The listener receives the merged map,
 * or the error on failure.
 */
package com.valnezo.sdk2;

import com.valnezo.sdk.storage.DiskCache;
import com.valnezo.digest.promotion.Promotion;
import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.sdk.digest.record.PromotionRecord;
import com.valnezo.ads.core.ResponseParser;
import com.valnezo.ads.core.ResultListener;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.task.AsyncCallback;

import java.util.ArrayList;
import java.util.HashMap;

final class EmojiCodesCallback extends HttpRequest.Callback {

    final HashMap<String, PromotionInfo> resultMap;
    final DiskCache<PromotionRecord> cache;
    final ResultListener callback;
    final ArrayList<String> unhandledCodes;

    EmojiCodesCallback(AsyncCallback.ExecType type, HashMap<String, PromotionInfo> resultMap,
                       DiskCache<PromotionRecord> cache, ArrayList<String> unhandledCodes,
                       ResultListener callback) {
        super(type);
        this.resultMap = resultMap;
        this.cache = cache;
        this.unhandledCodes = unhandledCodes;
        this.callback = callback;
    }


    @Override
    protected void onSuccess(Object rawResponse) {
        handleEmojiResponse((String)rawResponse);
    }

    protected void handleEmojiResponse(String str) {
        ResponseParser<Promotion[]> parser = new ResponseParser<>(str, Promotion.ARRAY_CONSTRUCTOR);
        Promotion[] promotions = parser.getData();
        if (promotions != null) {
            for (Promotion promotion : promotions) {
                // If the server returns the same code twice, the later entry overwrites the
                // earlier one in both the map and the cache.
                resultMap.put(promotion.code, promotion.promotionInfo);
                cache.put(promotion.code, new PromotionRecord(promotion.promotionInfo));
            }
        }
        // One empty instance is shared by every code the server left out.
        PromotionInfo emptyPromotionInfo = new PromotionInfo();
        for (String code : unhandledCodes) {
            if (!resultMap.containsKey(code)) {
                resultMap.put(code, emptyPromotionInfo);
                cache.put(code, new PromotionRecord(emptyPromotionInfo));
            }
        }
        callback.onResult(resultMap);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }
}
