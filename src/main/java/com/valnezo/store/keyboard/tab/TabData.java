/*
 * An ad or promotion group from one of two sources: a configured AdvertPosition, or a loaded ad
 * slot with its overlay data; rebuildPages reads the page position from whichever is set.
 */
package com.valnezo.store.keyboard.tab;

import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.digest.promotion.AdvertPosition;

public class TabData {
    public final AdvertPosition rawItem;
    public final AdSlot sticker;
    public final OverlayData source;

    public TabData(AdvertPosition rawItem) {
        this.rawItem = rawItem;
        this.sticker = null;
        this.source = null;
    }

    public TabData(AdSlot sticker, OverlayData source) {
        this.rawItem = null;
        this.sticker = sticker;
        this.source = source;
    }
}
