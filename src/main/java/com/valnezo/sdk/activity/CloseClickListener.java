/*
 * Handles a tap on the web page's back button: it logs a "close" ad event for the promotion on the
 * "page" surface with the ids the activity was opened with, then finishes that activity.
 */
package com.valnezo.sdk.activity;

import android.view.View;

import com.valnezo.sdk2.DTGifKeyboard;

class CloseClickListener implements View.OnClickListener {

    final DTWebViewActivity activity;
    final String promotionGuid;
    final String promotionRootId;

    CloseClickListener(DTWebViewActivity activity, String promotionGuid, String promotionRootId) {
        this.activity = activity;
        this.promotionGuid = promotionGuid;
        this.promotionRootId = promotionRootId;
    }

    @Override
    public void onClick(View v) {
        DTGifKeyboard.trackAdEvent(
                this.promotionGuid, "close", "page",
                null, this.promotionRootId
        );
        this.activity.finish();
    }
}
