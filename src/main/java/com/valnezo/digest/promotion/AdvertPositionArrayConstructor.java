/*
 * Builds one AdvertPosition per element of a JSON array, into an array of the same length.
 */
package com.valnezo.digest.promotion;

import com.valnezo.digest.json.ArrayConstructor;

import org.json.JSONArray;
import org.json.JSONException;

final class AdvertPositionArrayConstructor implements ArrayConstructor<AdvertPosition> {

    @Override
    public AdvertPosition[] constructArrayFromJSONArray(JSONArray object) {
        return toPositions(object);
    }

    public AdvertPosition[] toPositions(JSONArray object) {
        int count = object.length();
        AdvertPosition[] array = new AdvertPosition[count];
        for (int i = 0; i < count; i++) {
            // An element that is not a JSON object raises JSONException, which is logged and
            // leaves that slot null. Other exceptions are not caught here.
            try {
                array[i] = new AdvertPosition(object.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

}
