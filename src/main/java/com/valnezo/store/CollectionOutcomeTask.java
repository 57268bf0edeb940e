/*
 * Task queued by StoreManager.fetchCollection. When the background handler runs it, it passes the
 * collection type, name and listener to the DelayedAction cache's addItem.
 */
package com.valnezo.store;

import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.recommend.DelayedAction;

final class CollectionOutcomeTask implements Runnable {
    final DelayedAction.CollectionType collection;
    final String name;
    final DTOutcomeListener listener;

    CollectionOutcomeTask(DelayedAction.CollectionType c, String i, DTOutcomeListener i2) {
        collection = c;
        name = i;
        listener = i2;
    }

    @Override
    public void run() {
        StoreManager.instance.dataCache.addItem(collection, name, listener);
    }
}
