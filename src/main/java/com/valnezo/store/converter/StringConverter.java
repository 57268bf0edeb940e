/*
 * Reads a string by key or by array index, returning null when the entry is missing or JSON null.
 * Any other value, such as a number, comes back in the text form optString gives it.
 */
package com.valnezo.store.converter;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.digest.json.ArrayItemConstructor;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringConverter implements JsonObjectMapper, ArrayItemConstructor {
    @Override
    public Object constructItem(JSONArray jsonArray, int index) {
        return convert(jsonArray, index);
    }

    @Override
    public Object constructFromObject(JSONObject jsonObject, String key) {
        return convert(jsonObject, key);
    }

    public String convert(JSONObject jsonObject, String key) {
        return (jsonObject.has(key) && !jsonObject.isNull(key)) ? jsonObject.optString(key) : null;
    }

    public String convert(JSONArray jsonArray, int index) {
        // The length check sends an out-of-range index, for example 3 in a three-item array, down
        // the null path.
        return (jsonArray.length() > index && !jsonArray.isNull(index)) ? jsonArray.optString(index) : null;
    }
}
