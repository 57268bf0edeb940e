/*
 * Maps the object under a key, or at an array index, to an Emoticon through Emoticon.parse. It
 * uses the opt lookups, so a missing or non-object entry passes null to parse and comes back as
 * null without any exception.
 */
package com.valnezo.store.converter;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.digest.json.ArrayItemConstructor;
import com.valnezo.store.model.Emoticon;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmoticonConverter implements JsonObjectMapper, ArrayItemConstructor {

    @Override
    public Object constructItem(JSONArray jsonArray, int index) {
        return convert(jsonArray, index);
    }

    @Override
    public Object constructFromObject(JSONObject jsonObject, String key) {
        return convert(jsonObject, key);
    }

    public Emoticon convert(JSONObject jsonObject, String key) {
        return Emoticon.parse(jsonObject.optJSONObject(key));
    }

    public Emoticon convert(JSONArray jsonArray, int index) {
        return Emoticon.parse(jsonArray.optJSONObject(index));
    }
}
