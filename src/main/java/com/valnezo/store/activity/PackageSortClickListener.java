/*
 * The sort control on the "my emojis" settings page clears the cache entry for its event name,
 * then opens the package sorting page. Unlike the back listeners, this clears the entry before
 * navigating.
 */
package com.valnezo.store.activity;

import static com.ixdetec.bqmmsdk.analytics.AnalyticsEvents.Event.clickSortOnMyEmojisPage;

import android.content.Intent;
import android.view.View;

import com.valnezo.store.StoreManager;

class PackageSortClickListener implements View.OnClickListener {
    final DTStorePackageSettingActivity activity;

    PackageSortClickListener(DTStorePackageSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StoreManager.clearCacheEntry(clickSortOnMyEmojisPage
                .toString());
        Intent intent = new Intent();
        intent.setClass(activity,
                DTStorePackageSortingActivity.class);
        activity.startActivity(intent);
    }
}
