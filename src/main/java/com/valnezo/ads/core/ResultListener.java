/*
 * Error callback that also receives promotions as a map keyed by string.
 */
package com.valnezo.ads.core;

import com.valnezo.sdk.callback2.ErrorCallback;
import com.valnezo.digest.promotion.PromotionInfo;

import java.util.Map;

public interface ResultListener extends ErrorCallback {
    void onResult(Map<String, PromotionInfo> promotions);
}
