/*
 * Handles a back tap on the author homepage. It first lets the activity run its normal back
 * handling, then clears a store cache entry keyed by the package-detail back-click event name.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreManager;
import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;

class BackClickListener2 implements View.OnClickListener {

    final DTStoreAuthorHomepageActivity activity;

    BackClickListener2(DTStoreAuthorHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
        StoreManager.clearCacheEntry(AnalyticsEvents.Event.clickBackOnPackageDetailPage.toString());
    }
}
