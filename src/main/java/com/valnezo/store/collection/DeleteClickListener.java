/*
 * Handles the delete button: it passes an event name to StoreManager.clearCacheEntry, then asks
 * the data cache to delete the grid's selected items, showing the loading overlay until
 * DeleteOutcomeListener hides it.
 */
package com.valnezo.store.collection;

import android.view.View;

import com.valnezo.store.StoreManager;
import android.util.Pair;

import com.valnezo.store.recommend.DelayedAction;
import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;

import java.util.List;

class DeleteClickListener implements View.OnClickListener {
    final CollectionSettingsView view;

    DeleteClickListener(CollectionSettingsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        StoreManager.clearCacheEntry(AnalyticsEvents.Event.clickRemoveButtonOnCollectionSettingPage.toString());
        List<Pair<DelayedAction.CollectionType, String>> entries = view.emojiGrid.collectSelected();
        // An empty selection stops here, so the overlay is not shown.
        if (entries.size() > 0) {
            view.loadingOverlay.setVisibility(View.VISIBLE);

            StoreManager.getDataCache().deleteItems(view.emojiGrid.collectSelected(), new DeleteOutcomeListener(this));
        }
    }
}
