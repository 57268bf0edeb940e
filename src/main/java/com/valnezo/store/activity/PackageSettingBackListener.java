/*
 * Handles the back control on the "my emojis" settings page: normal back handling runs first, then
 * the cache entry named by the matching back event is cleared.
 */
package com.valnezo.store.activity;

import static com.ixdetec.bqmmsdk.analytics.AnalyticsEvents.Event.clickBackOnMyEmojisPage;

import android.view.View;

import com.valnezo.store.StoreManager;

class PackageSettingBackListener implements View.OnClickListener {
    final DTStorePackageSettingActivity activity;

    PackageSettingBackListener(DTStorePackageSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.onBackPressed();
        StoreManager.clearCacheEntry(clickBackOnMyEmojisPage
                .toString());
    }
}
