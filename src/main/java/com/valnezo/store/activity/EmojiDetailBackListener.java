/*
 * Handles the back control on the emoji preview page: the activity runs its normal back handling
 * first, then the store cache entry keyed by the back-on-preview event name is cleared.
 */
package com.valnezo.store.activity;

import static com.ixdetec.bqmmsdk.analytics.AnalyticsEvents.Event.clickBackOnEmojiPreviewPage;

import android.view.View;

import com.valnezo.store.StoreManager;

class EmojiDetailBackListener implements View.OnClickListener {
    final DTStoreEmojiDetailActivity activity;

    EmojiDetailBackListener(DTStoreEmojiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
        StoreManager.clearCacheEntry(clickBackOnEmojiPreviewPage
                .toString());
    }
}
