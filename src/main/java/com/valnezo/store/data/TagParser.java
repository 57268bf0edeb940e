/*
 * Builds a Tag array the same length as the JSON array, with one slot per index.
 */
package com.valnezo.store.data;

import com.valnezo.digest.json.ArrayConstructor;

import org.json.JSONArray;
import org.json.JSONObject;

final class TagParser implements ArrayConstructor {

    @Override
    public Object[] constructArrayFromJSONArray(JSONArray src) {
        return parseArray(src);
    }

    public Tag[] parseArray(JSONArray root) {
        final int length = root.length();
        Tag[] array = new Tag[length];
        for (int i = 0; i < length; i++) {
            // An element that is not an object makes getJSONObject throw; the exception is logged
            // and the slot stays null, so [obj, 5, obj] yields [Tag, null, Tag].
            try {
                JSONObject obj = root.getJSONObject(i);
                if (obj != null) {
                    array[i] = new Tag(obj);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return array;
    }
}
