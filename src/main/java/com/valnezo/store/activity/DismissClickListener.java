/*
 * Retry click handler for the declaration page: hides the failure layout, then asks the activity
 * to load the declaration page again.
 */
package com.valnezo.store.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final DTStoreServiceDeclarationActivity activity;

    DismissClickListener(DTStoreServiceDeclarationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.failedLayout.setVisibility(View.GONE);
        activity.loadDeclarationPage();
    }
}
