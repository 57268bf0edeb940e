/*
 * Handles the back control on the package detail page: the activity runs its normal back handling
 * first, then the store cache entry named by the back-on-package-detail event is cleared.
 */
package com.valnezo.store.activity;

import static com.ixdetec.bqmmsdk.analytics.AnalyticsEvents.Event.clickBackOnPackageDetailPage;

import android.view.View;

import com.valnezo.store.StoreManager;

class PackageDetailBackListener implements View.OnClickListener {
    final DTStorePackageDetailActivity activity;

    PackageDetailBackListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.onBackPressed();
        StoreManager
                .clearCacheEntry(clickBackOnPackageDetailPage
                        .toString());
    }
}
