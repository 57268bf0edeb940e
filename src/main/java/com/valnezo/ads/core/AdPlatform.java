/*
 * Holds the ad-space configuration and sends ad requests through the PlatformApi passed to each
 * call. fetchAdConfig issues a GET whose AdConfigCallback writes the parsed map back into
 * adConfig, so getAdConfig returns null until that reply arrives and parses. reportAdEvent posts
 * one event per call, with its own AdEventCallback.
 */
package com.valnezo.ads.core;

import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.task.AsyncCallback;

import java.util.HashMap;

public class AdPlatform {
    HashMap<AdSpaceConfig.AdSpace, AdSpaceConfig> adConfig;

    public void fetchAdConfig(PlatformApi api) {
        api.get("/ad/platform/promotion/config", new AdConfigCallback(this, AsyncCallback.ExecType.Current));
    }

    public HashMap<AdSpaceConfig.AdSpace, AdSpaceConfig> getAdConfig() {
        return adConfig;
    }

    public void reportAdEvent(
        PlatformApi api,
        AdSlot.Platform platform,
        String adslotId,
        int eventType,
        String url,
        String adSpace
    ) {
        HashMap<String, String> headers = new HashMap<>();
        // A null platform is stored as a null value under the platform key rather than being left
        // out.
        String platformKey = platform == null ? null : platform.key();
        headers.put("platform", platformKey);
        headers.put("adslot_id", adslotId);
        headers.put("log_type", String.valueOf(eventType));
        headers.put("ad_space", adSpace);

        JsonObjectWriter writer = new JsonObjectWriter();
        // The event URL travels in the JSON body, while the slot, type, platform and space go in
        // the headers map.
        writer.putValue("platform_event_url", url);

        api.post("/ad/platform/event/callback", headers, writer.json.toString().getBytes(), new AdEventCallback(this, AsyncCallback.ExecType.Current));
    }
}
