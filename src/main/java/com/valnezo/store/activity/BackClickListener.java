/*
 * Forwards a click on the attached view to the declaration activity's back handling, so the view
 * behaves like the system back key.
 */
package com.valnezo.store.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final DTStoreServiceDeclarationActivity activity;

    BackClickListener(DTStoreServiceDeclarationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
