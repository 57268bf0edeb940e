/*
 * Caches promotion info for emoji keys in a static map and turns a cached entry into an
 * OpenTracker. Preloading requests only the keys that are not null and not already cached. The
 * completion callback is held weakly, so a pending request does not keep it alive. Failed requests
 * are retried through RetryingLoadCallback.
 */
package com.valnezo.store.recommend;

import android.content.Context;

import com.valnezo.sdk.OnSuccessCallback;
import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk2.PromotionApi;
import com.valnezo.sdk.image3.OpenTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public class EmojiCache {

    static HashMap<String, PromotionInfo> cache = new HashMap<>();

    public static void preload(String[] strArr, OnSuccessCallback onCompleteListener) {
        // The HashSet also drops duplicate keys.
        HashSet<String> arrayList = new HashSet<String>(strArr.length);
        for (String str : strArr) {
            if (str != null && !cache.containsKey(str)) {
                arrayList.add(str);
            }
        }
        // 3000 ms is the first retry delay, and it doubles on each failure.
        requestLoad(arrayList, new WeakReference<OnSuccessCallback>(onCompleteListener), 3000);
    }

    static void requestLoad(HashSet<String> arrayList, WeakReference<OnSuccessCallback> weakReference, int loadDelay) {
        PromotionApi.fetchEmojiCodes(DTGifKeyboard.getRequestQueue(), arrayList,
                new RetryingLoadCallback(weakReference, loadDelay, arrayList));
    }

    public static OpenTracker getSticker(Context context, String unicode) {
        PromotionInfo promotionInfo = cache.get(unicode);
        if (promotionInfo != null) {
            // An entry gives a tracker only when it has a guid and shouldShow accepts it for this
            // context; otherwise the result is null.
            if (promotionInfo.guid != null) {
                if (promotionInfo.shouldShow(context)) {
                    return new OpenTracker(promotionInfo, "emoji");
                }
            }
        }
        return null;
    }
}
