/*
 * Turns a JSON array of entrance records into an Entrance array of the same length. Any index
 * whose element is not an object, or whose element fails to parse, is left null after the error is
 * printed.
 */
package com.valnezo.api.model.promotion;

import com.valnezo.digest.json.ArrayConstructor;

import org.json.JSONArray;

final class EntranceFactory implements ArrayConstructor {
    @Override
    public Object[] constructArrayFromJSONArray(JSONArray arrayJson) {
        return parseArray(arrayJson);
    }

    public Entrance[] parseArray(JSONArray arrayJson) {
        final int length = arrayJson.length();
        final Entrance[] entrances = new Entrance[length];
        for (int index = 0; index < length; ++index) {
            try {
                // getJSONObject throws for a non-object rather than returning null, so that case
                // ends in the catch.
                if (arrayJson.getJSONObject(index) != null) {
                    entrances[index] = new Entrance(
                            arrayJson.getJSONObject(index));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entrances;
    }
}
