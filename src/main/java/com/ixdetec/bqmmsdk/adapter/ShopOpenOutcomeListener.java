/*
 * Outcome callback for opening a shop-cell promotion that tracks "open_suc" or "open_fail" for the
 * promotion's guid and page id.
 */
package com.ixdetec.bqmmsdk.adapter;

import com.valnezo.digest.promotion.AdvertPosition;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.visible.DTOutcomeListener;

class ShopOpenOutcomeListener implements DTOutcomeListener {
    final PackageExpandableAdapter adapter;
    final AdvertPosition shopItem;
    final String pageId;

    ShopOpenOutcomeListener(PackageExpandableAdapter adapter,
                                   AdvertPosition shopItem, String pageId) {
        this.adapter = adapter;
        this.shopItem = shopItem;
        this.pageId = pageId;
    }

    @Override
    public void onSuccess() {
        DTGifKeyboard.trackAdEvent(shopItem.promotionInfo.guid, "open_suc",
                "shop_cell", null, pageId);
    }

    @Override
    public void onFailure(int code, String message) {
        // The failure code and message are not passed on; only the event name differs from the
        // success case.
        DTGifKeyboard.trackAdEvent(shopItem.promotionInfo.guid, "open_fail",
                "shop_cell", null, pageId);
    }
}
