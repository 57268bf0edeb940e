/*
 * Wraps the object under a key in a new EmoticonBanner. When the key is missing or not an object,
 * a banner is still returned, with every field left null.
 */
package com.valnezo.store.converter;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.store.model.EmoticonBanner;

import org.json.JSONObject;

public class EmoticonBannerConverter implements JsonObjectMapper {
    @Override
    public Object constructFromObject(JSONObject jsonObject, String key) {
        return convert(jsonObject, key);
    }

    public EmoticonBanner convert(JSONObject jsonObject, String key) {
        return new EmoticonBanner(jsonObject.optJSONObject(key));
    }

}
