/*
 * Closing the header banner hides it and asks the activity to load the package info again.
 * PackageDetailLoadCallback shows the banner again if that load fails.
 */
package com.valnezo.store.activity;

import android.view.View;

class PackageDetailBannerCloseListener implements View.OnClickListener {
    final DTStorePackageDetailActivity activity;

    PackageDetailBannerCloseListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.headerLayout.setVisibility(View.GONE);
        activity.loadPackageInfo();
    }
}
