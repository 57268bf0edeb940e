/*
 * Routes clicks from the result adapter. A failed image retries its load through the panel, and a
 * ready image with promotion data is reported as an ad click. Overlay clicks go to the keyboard's
 * resource handler.
 */
package com.valnezo.sdk.widget.player;

import android.app.Activity;

import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.model.credential.Credential;
import com.valnezo.sdk.visible.state.StateHolder;
import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.sdk.widget.search.SuggestionAdapter;

class PanelResultListener implements SuggestionAdapter.Listener {
    final SearchPanel panel;
    PanelResultListener(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResultClicked(GifImageView imageView, String keyword, Credential credential, PromotionImage promotionImage) {
        // Any other state, or a missing listener or promotion image, makes the click do nothing.
        if (imageView.getState() == StateHolder.LoadState.FAILED) {
            panel.openResult(imageView, promotionImage);
        } else if (imageView.getState() == StateHolder.LoadState.READY && panel.listener != null && promotionImage != null) {
            panel.listener.onAdClick(keyword, credential, promotionImage);
        }
    }

    @Override
    public void onOverlayClicked(AdSpaceConfig.AdSpace adSpace, AdSlot adSlot, OverlayData adOverlayData) {
        // The cast needs the panel to live in an Activity context; any other context throws
        // ClassCastException.
        DTGifKeyboard.handleResourceClick((Activity) panel.getContext(), adSpace, adSlot, adOverlayData);
    }
}
