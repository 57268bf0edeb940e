/*
 * Posted by hideLoading; sets the settings view's loading overlay to GONE when the UI thread runs
 * it.
 */
package com.valnezo.store.collection;

import android.view.View;

class HideLoadingTask implements Runnable {
    final CollectionSettingsView view;

    HideLoadingTask(CollectionSettingsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.loadingOverlay.setVisibility(View.GONE);
    }
}
