/*
 * Reports package clicks and download taps from the author page's expandable list as named store
 * callbacks. Each callback carries a JSON object with the package id and the author name. The
 * package name and the group and child positions are not sent.
 */
package com.valnezo.store.activity;

import com.valnezo.data.JsonObjectWriter;
import com.valnezo.store.StoreManager;
import com.ixdetec.bqmmsdk.adapter.PackageExpandableAdapter;

class PackageActionListener implements PackageExpandableAdapter.OnPackageActionListener {

    final DTStoreAuthorHomepageActivity homepage;
    /**
     * Fixed at construction and attached to every event this listener posts.
     */
    final String authorName;

    PackageActionListener(DTStoreAuthorHomepageActivity activity, String author) {
        this.homepage = activity;
        this.authorName = author;
    }

    @Override
    public void onItemClick(String packageId, String packageName, int groupPosition, int childPosition) {
        JsonObjectWriter writer = new JsonObjectWriter();
        writer.putValue("packageId", packageId);
        writer.putValue("author", authorName);
        StoreManager.postCallback("clickPackageOnAuthorPage", writer);
    }

    @Override
    public void onItemDownload(String packageId, String packageName, int groupPosition, int childPosition) {
        JsonObjectWriter writer = new JsonObjectWriter();
        writer.putValue("packageId", packageId);
        writer.putValue("author", authorName);
        StoreManager.postCallback("downloadPackageOnAuthorPage", writer);
    }
}
