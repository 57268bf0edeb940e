/*
 * Queued by StoreManager.postEvent. On the background handler it reports an analytics event by key
 * with its parameters through EventTracker.
 */
package com.valnezo.store;

import com.ixdetec.bqmmsdk.analytics.EventTracker;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

final class EventTask implements Runnable {
    final String key;
    final BQMMEventParam param;

    EventTask(String i, BQMMEventParam e) {
        key = i;
        param = e;
    }

    @Override
    public void run() {
        EventTracker.countEventWithParams(key, param);
    }
}
