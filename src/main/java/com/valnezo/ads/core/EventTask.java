/*
 * Analytics event that PlatformApi.sendEvent queues as a handler message. When doDispatch runs
 * with an identity, it builds a JSON payload from the title, type, params and the current time. It
 * then enqueues that payload on EventUploader together with the app id and the identity's openid.
 */
package com.valnezo.ads.core;

import com.valnezo.sdk.callback2.ErrorCallback;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.PendingRequest;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.sdk.event.EventRecord;
import com.valnezo.sdk.event.EventUploader;

import org.json.JSONObject;

class EventTask extends PendingRequest<ErrorCallback> {
    final PlatformApi api;
    final String title;
    final String type;
    final JSONObject params;

    EventTask(PlatformApi api, ErrorCallback callback, String title, String type, JSONObject params) {
        super(callback);
        this.api = api;
        this.title = title;
        this.type = type;
        this.params = params;
    }

    /**
     * The identity must be a PlatformApi.OpenIdToken, otherwise the cast below throws
     * ClassCastException.
     */
    @Override
    protected void doDispatch(Identity identity, ErrorCallback callback) {
        JsonObjectWriter writer = new JsonObjectWriter();
        writer.putValue("event_title", title);
        writer.putValue("event_type", type);
        writer.putValue("event_params", params);
        // The timestamp is taken when the task dispatches, not when trackEvent was called.
        writer.putValue("timestamp", System.currentTimeMillis());
        EventUploader.INSTANCE.enqueue(new EventRecord(
            api.config.getAppId(),
            ((PlatformApi.OpenIdToken) identity).openId,
            writer.json.toString()
        ));
    }
}
