/*
 * Turns package actions on the shop page into callbacks posted through StoreManager. Both handlers
 * build the same JSON object of package id, category id, list index and promotion value. They
 * differ only in the event name, download or item click.
 */
package com.valnezo.store.activity;

import static com.ixdetec.bqmmsdk.analytics.AnalyticsEvents.Event.clickPackageItemOnShopPage;
import static com.ixdetec.bqmmsdk.analytics.AnalyticsEvents.Event.downloadPackageOnShopPage;

import com.valnezo.data.JsonObjectWriter;
import com.valnezo.store.StoreManager;
import com.ixdetec.bqmmsdk.adapter.PackageExpandableAdapter;

class ShopEventListener implements PackageExpandableAdapter.OnPackageActionListener {
    final DTStorePackageListActivity activity;

    ShopEventListener(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemDownload(String packageId, String categoryId, int position, int promotion) {
        JsonObjectWriter functionParams = new JsonObjectWriter();
        functionParams.putValue("packageId", packageId);
        functionParams.putValue("categoryId", categoryId);
        // The adapter position is sent under the key "index". Both ints are written with putInt,
        // and the ids with putValue.
        functionParams.putInt("index", position);
        functionParams.putInt("promotion", promotion);
        StoreManager.postCallback(downloadPackageOnShopPage.toString(), functionParams);
    }

    @Override
    public void onItemClick(String packageId, String categoryId, int position, int promotion) {
        JsonObjectWriter functionParams = new JsonObjectWriter();
        functionParams.putValue("packageId", packageId);
        functionParams.putValue("categoryId", categoryId);
        functionParams.putInt("index", position);
        functionParams.putInt("promotion", promotion);
        StoreManager.postCallback(clickPackageItemOnShopPage.toString(), functionParams);
    }
}
