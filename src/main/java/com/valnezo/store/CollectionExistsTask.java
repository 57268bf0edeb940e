/*
 * Carries a collection type, a name and a callback to the store's background handler. There, run
 * asks the DelayedAction cache whether that entry exists and passes the callback along.
 */
package com.valnezo.store;

import com.valnezo.store.recommend.DelayedAction;
import com.valnezo.store.visible.callback.CollectionExistsCallback;

final class CollectionExistsTask implements Runnable {
    final DelayedAction.CollectionType collection;
    final String name;
    final CollectionExistsCallback callback;

    CollectionExistsTask(DelayedAction.CollectionType c, String i, CollectionExistsCallback i2) {
        collection = c;
        name = i;
        callback = i2;
    }

    @Override
    public void run() {
        StoreManager.instance.dataCache.checkExists(collection, name, callback);
    }
}
