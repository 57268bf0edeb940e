package com.valnezo.store.collection;

import android.view.View;

import com.valnezo.store.StoreManager;
import com.valnezo.store.model2.EmojiEntry;
import com.ixdetec.bqmmsdk.statistics.event.EventTracker;

import java.util.List;

class DeleteClickListener implements View.OnClickListener {
    final CollectionSettingsView view;

    DeleteClickListener(CollectionSettingsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        StoreManager.clearCacheEntry(EventTracker.Action.clickRemoveButtonOnCollectionSettingPage.toString());
        List<EmojiEntry> entries = view.emojiGrid.collectSelected();
        if (entries.size() > 0) {
            view.loadingOverlay.setVisibility(View.VISIBLE);

            StoreManager.getDataCache().removeEntries(view.emojiGrid.collectSelected(), new DeleteOutcomeListener(this));
        }
    }
}
