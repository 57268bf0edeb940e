/*
 * Click handler for an ad cell that opens the promotion's link through LinkOpener. It passes the
 * adapter's activity, the promotion guid, the fixed tag "shop_cell_adclick" and the page id.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;

import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.sdk.open.LinkOpener;

class AdClickListener implements View.OnClickListener {
    final PackageExpandableAdapter adapter;
    final PromotionInfo adItem;
    final String pageId;

    AdClickListener(PackageExpandableAdapter adapter, PromotionInfo adItem,
                           String pageId) {
        this.adapter = adapter;
        this.adItem = adItem;
        this.pageId = pageId;
    }

    @Override
    public void onClick(View v) {
        // A promotion with no open target makes the click do nothing.
        if (adItem.open != null) {
            LinkOpener.openAd(adapter.activity, adItem.open, adItem.guid,
                    "shop_cell_adclick", null, pageId);
        }
    }
}
