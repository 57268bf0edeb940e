/*
 * Click handler that passes the adapter's activity, the ad space, the item's asset drawable and
 * the overlay callback to DTGifKeyboard.handleResourceClick.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;

import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.store.tabicon.IconHolder;

class PurchaseClickListener implements View.OnClickListener {
    final PackageExpandableAdapter adapter;
    final AdSpaceConfig.AdSpace product;
    final IconHolder item;
    final OverlayData callback;

    PurchaseClickListener(PackageExpandableAdapter adapter,
                                 AdSpaceConfig.AdSpace product, IconHolder item,
                                 OverlayData callback) {
        this.adapter = adapter;
        this.product = product;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void onClick(View arg0) {
        // The activity is read from the adapter at click time, not when the listener was built.
        DTGifKeyboard.handleResourceClick(adapter.activity, product, item.assetDrawable, callback);
    }
}
