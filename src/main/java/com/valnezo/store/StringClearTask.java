/*
 * Queued by StoreManager.postClearTask; on the background handler it ends the page view tracked
 * under its key.
 */
package com.valnezo.store;

import com.ixdetec.bqmmsdk.analytics.EventTracker;

final class StringClearTask implements Runnable {
    final String key;

    StringClearTask(String i) {
        key = i;
    }

    @Override
    public void run() {
        EventTracker.endPageView(key);
    }
}
