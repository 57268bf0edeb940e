/*
 * Click handler for the collection settings page's back button; each tap calls the view's close
 * method.
 */
package com.valnezo.store.collection;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CollectionSettingsView view;

    BackClickListener(CollectionSettingsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.close();
    }
}
