/*
 * Queued by StoreManager.clearCacheEntry; on the background handler it counts one analytics event
 * under its key.
 */
package com.valnezo.store;

import com.ixdetec.bqmmsdk.analytics.EventTracker;

final class StringCacheTask implements Runnable {
    final String key;

    StringCacheTask(String i) {
        key = i;
    }

    @Override
    public void run() {
        EventTracker.countEvent(key);
    }
}
