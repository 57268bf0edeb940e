/*
 * Turns a JSON object into an EmoticonCategory, found either by key or by array index. It returns
 * null when that entry is missing, is not an object, or lacks the fields the category constructor
 * requires. The key path catches any exception; the array path catches only JSONException.
 */
package com.valnezo.store.converter;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.digest.json.ArrayItemConstructor;
import com.valnezo.store.model.EmoticonCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonCategoryConverter implements JsonObjectMapper, ArrayItemConstructor {
    @Override
    public Object constructItem(JSONArray jsonArray, int index) {
        return convert(jsonArray, index);
    }

    @Override
    public Object constructFromObject(JSONObject jsonObject, String key) {
        return convert(jsonObject, key);
    }

    public EmoticonCategory convert(JSONObject jsonObject, String key) {
        try {
            return new EmoticonCategory(jsonObject.getJSONObject(key));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An out-of-range index or a non-object entry throws JSONException here, which ends in a null
     * result.
     */
    public EmoticonCategory convert(JSONArray jsonArray, int index) {

        try {
            return new EmoticonCategory(jsonArray.getJSONObject(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
