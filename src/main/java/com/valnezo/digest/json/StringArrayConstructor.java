/*
 * Converts a JSON array into a String array of the same length, one element at a time.
 */
package com.valnezo.digest.json;

import org.json.JSONArray;

final class StringArrayConstructor implements ArrayConstructor<String> {

    @Override
    public String[] constructArrayFromJSONArray(JSONArray object) {
        return toStringArray(object);
    }

    public String[] toStringArray(JSONArray object) {
        int count = object.length();
        String[] array = new String[count];
        for (int i = 0; i < count; i++) {
            try {
                // JSON nulls are skipped, and an entry whose read throws is logged. Both stay null
                // in the result.
                if (!object.isNull(i)) {
                    array[i] = object.getString(i);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return array;
    }

}
