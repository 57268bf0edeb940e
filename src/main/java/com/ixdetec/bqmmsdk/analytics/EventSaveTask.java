/*
 * Pending request that runs once an identity is available: it stamps the event with that
 * identity's open id and saves it to the cache database, where UploadTask later polls it.
 */
package com.ixdetec.bqmmsdk.analytics;

import com.valnezo.sdk.callback2.ErrorCallback;
import com.valnezo.ads.core.PlatformApi;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.PendingRequest;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

class EventSaveTask extends PendingRequest<ErrorCallback> {

    final EventDispatcher dispatcher;

    final BQMMEvent event;

    EventSaveTask(EventDispatcher di, ErrorCallback callback, BQMMEvent e) {
        super(callback);
        dispatcher = di;
        event = e;
    }

    @Override
    protected void doDispatch(Identity identity, ErrorCallback callback) {
        // The identity must be an open id token, or the cast throws ClassCastException.
        PlatformApi.OpenIdToken token = (PlatformApi.OpenIdToken) identity;

        event.setOpen_id(token.openId);

        dispatcher.store = CacheDatabase.getInstance();
        dispatcher.store.saveEvent(event);
    }
}
