/*
 * Maps a JSON object, found by key or by array index, to an EmoticonPackage through
 * EmoticonPackage.parse. The strict getJSONObject lookups throw JSONException for a missing,
 * out-of-range or non-object entry. That error is printed and null is returned, so callers must
 * handle null.
 */
package com.valnezo.store.converter;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.digest.json.ArrayItemConstructor;
import com.valnezo.store.model.EmoticonPackage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonPackageConverter implements JsonObjectMapper, ArrayItemConstructor {
    @Override
    public Object constructItem(JSONArray jsonArray, int index) {
        return convert(jsonArray, index);
    }

    @Override
    public Object constructFromObject(JSONObject jsonObject, String key) {
        return convert(jsonObject, key);
    }

    public EmoticonPackage convert(JSONObject jsonObject, String key) {

        try {
            return EmoticonPackage.parse(jsonObject.getJSONObject(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For example, index 5 in a three-item array lands in the catch below and yields null.
     */
    public EmoticonPackage convert(JSONArray jsonArray, int index) {

        try {
            return EmoticonPackage.parse(jsonArray.getJSONObject(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
