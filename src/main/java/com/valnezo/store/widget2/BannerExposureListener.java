/*
 * After an ad banner image loads, requests the STORE_BANNER ad space with the entry's slot and
 * overlay, but only if this page's index still equals the banner's current index. Load failures
 * are ignored.
 */
package com.valnezo.store.widget2;

import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.visible.DTOutcomeListener;

class BannerExposureListener implements DTOutcomeListener {
    final BannerView owner;
    final int index;
    final BannerView.BannerEntry entry;

    BannerExposureListener(BannerView view, int idx, BannerView.BannerEntry entry) {
        owner = view;
        index = idx;
        this.entry = entry;
    }

    @Override
    public void onSuccess() {
        if (this.owner.currentIndex == this.index) {
            DTGifKeyboard.dispatchRequest(AdSpaceConfig.AdSpace.STORE_BANNER, this.entry.adSlot, this.entry.overlay);
        }
    }

    @Override
    public void onFailure(int errorCode, String error) {
    }

}
