/*
 * Outcome callback that on success hands the ad space, the item's asset drawable and the overlay
 * callback to DTGifKeyboard.dispatchRequest.
 */
package com.ixdetec.bqmmsdk.adapter;

import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.tabicon.IconHolder;

class ProductOutcomeListener implements DTOutcomeListener {
    final PackageExpandableAdapter adapter;
    final AdSpaceConfig.AdSpace product;
    final IconHolder item;
    final OverlayData callback;

    ProductOutcomeListener(PackageExpandableAdapter adapter,
                                  AdSpaceConfig.AdSpace product, IconHolder item,
                                  OverlayData callback) {
        this.adapter = adapter;
        this.product = product;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        DTGifKeyboard.dispatchRequest(product, item.assetDrawable, callback);

    }

    /**
     * The code and message are dropped, so a failed outcome makes no request and reports nothing.
     */
    @Override
    public void onFailure(int code, String message) {

    }
}
