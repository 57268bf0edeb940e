/*
 * Holds one of three tab icon sources: an integer resource, an advert position, or an ad slot
 * paired with overlay data. Each constructor fills only its own variant and sets every other field
 * to null, so the kind can be told by which field is non-null.
 */
package com.valnezo.store.tabicon;

import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.digest.promotion.AdvertPosition;
import com.valnezo.api.model.ad.AdSlot;

public class IconHolder {
    public final Integer iconRes;
    public final AdvertPosition drawableRes;
    public final AdSlot assetDrawable;
    public final OverlayData resource;

    public IconHolder(Integer iconRes) {
        this.iconRes = iconRes;
        this.drawableRes = null;
        this.assetDrawable = null;
        this.resource = null;
    }

    public IconHolder(AdvertPosition drawableRes) {
        this.iconRes = null;
        this.drawableRes = drawableRes;
        this.assetDrawable = null;
        this.resource = null;
    }

    public IconHolder(AdSlot assetDrawable, OverlayData resource) {
        this.iconRes = null;
        this.drawableRes = null;
        this.assetDrawable = assetDrawable;
        this.resource = resource;
    }

}
