/*
 * Carries a cache update's entry list to the UI thread, where run hands it to the grid's setItems.
 */
package com.valnezo.store.collection;

import com.valnezo.store.model2.EmojiEntry;

import java.util.ArrayList;

class UpdateListTask implements Runnable {
    final CollectionSettingsView view;
    final ArrayList<EmojiEntry> items;

    UpdateListTask(CollectionSettingsView view, ArrayList<EmojiEntry> items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void run() {
        view.emojiGrid.setItems(items);
    }
}
