package com.valnezo.store;

import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.recommend.DelayedAction;

final class CollectionOutcomeTask implements Runnable {
    final DelayedAction.CollectionRequest collection;
    final String name;
    final DTOutcomeListener listener;

    CollectionOutcomeTask(DelayedAction.CollectionRequest c, String i, DTOutcomeListener i2) {
        collection = c;
        name = i;
        listener = i2;
    }

    @Override
    public void run() {
        StoreManager.instance.dataCache.fetchCollection(collection, name, listener);
    }
}
