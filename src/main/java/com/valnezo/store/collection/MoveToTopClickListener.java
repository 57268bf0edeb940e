package com.valnezo.store.collection;

import android.view.View;

import com.valnezo.store.StoreManager;
import com.valnezo.store.model2.EmojiEntry;
import com.ixdetec.bqmmsdk.statistics.event.EventTracker;

import java.util.List;

class MoveToTopClickListener implements View.OnClickListener {
    final CollectionSettingsView view;

    MoveToTopClickListener(CollectionSettingsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        StoreManager.clearCacheEntry(EventTracker.Action.clickMoveButtonOnCollectionSettingPage.toString());

        List<EmojiEntry> entries = view.emojiGrid.collectSelected();
        if (entries.size() > 0) {
            view.loadingOverlay.setVisibility(View.VISIBLE);

            StoreManager.getDataCache().moveEntriesToFront(entries, new MoveOutcomeListener(this));
        }
    }
}
