/*
 * Opens the service declaration page from the package detail page through the activity's own
 * launchActivity helper, with no extras.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.view.View;

class ServiceDeclarationClickListener implements View.OnClickListener {
    final DTStorePackageDetailActivity activity;

    ServiceDeclarationClickListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity,
                DTStoreServiceDeclarationActivity.class);
        activity.launchActivity(activity, intent);
    }
}
