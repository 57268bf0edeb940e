/*
 * Queued by StoreManager.postLoadTask; on the background handler it starts a page view tracked
 * under its key.
 */
package com.valnezo.store;

import com.ixdetec.bqmmsdk.analytics.EventTracker;

final class StringLoadTask implements Runnable {
    final String key;

    StringLoadTask(String i) {
        key = i;
    }

    @Override
    public void run() {
        EventTracker.startPageView(key);
    }
}
