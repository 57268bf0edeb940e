package com.valnezo.thirdparty;

import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.thirdparty.provider.OverlayData;

/**
 * 广告请求回调。
 */
public interface AdCallback {
    void onAdLoaded(OverlayData data, AdSlot slot);

    void onFailure(int code, String message);
}
