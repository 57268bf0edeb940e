/*
 * Click handler that closes an ad cell. It first reports a "close" event for the promotion's guid
 * and page id, then drops the cell's IconHolder from the adapter's child data and refreshes the
 * list.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;

import com.valnezo.digest.promotion.AdvertPosition;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.store.tabicon.IconHolder;

class CloseClickListener implements View.OnClickListener {
    final PackageExpandableAdapter adapter;
    final AdvertPosition shopItem;
    final String pageId;
    final int position;
    final IconHolder item;

    CloseClickListener(PackageExpandableAdapter adapter, AdvertPosition shopItem, String pageId, int position, IconHolder item) {
        this.adapter = adapter;
        this.shopItem = shopItem;
        this.pageId = pageId;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        DTGifKeyboard.trackAdEvent(shopItem.promotionInfo.guid, "close", "shop_cell",
                null, pageId);
        // position selects which child collection in childData loses the item, and the list only
        // redraws after notifyDataSetChanged.
        adapter.childData.get(position).remove(item);
        adapter.notifyDataSetChanged();
    }
}
