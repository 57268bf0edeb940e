/*
 * Task queued by StoreManager.fetchCollections that removes one collection entry through the
 * DelayedAction cache on the background handler.
 */
package com.valnezo.store;

import android.util.Pair;

import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.recommend.DelayedAction;

import java.util.ArrayList;

final class PairedCollectionOutcomeTask implements Runnable {
    final DelayedAction.CollectionType collection;
    final String name;
    final DTOutcomeListener listener;

    PairedCollectionOutcomeTask(DelayedAction.CollectionType c, String i, DTOutcomeListener i2) {
        collection = c;
        name = i;
        listener = i2;
    }

    @Override
    public void run() {
        // deleteItems takes a list of type-name pairs, so the single entry is wrapped in a list
        // sized for exactly one element.
        final ArrayList<Pair<DelayedAction.CollectionType, String>> j = new ArrayList<>(1);
        j.add(new Pair<>(collection, name));
        StoreManager.instance.dataCache.deleteItems(j, listener);
    }
}
