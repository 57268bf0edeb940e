/*
 * Reads a named JSON array field into a Promotion array with one slot per element.
 */
package com.valnezo.digest.promotion;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONArray;
import org.json.JSONObject;

final class PromotionArrayConstructor implements ObjectConstructor<Promotion[]> {

    @Override
    public Promotion[] constructObjectFromJSONObject(JSONObject jobj, String fieldName) {
        return constructAdArray(jobj, fieldName);
    }

    public Promotion[] constructAdArray(JSONObject jobj, String fieldName) {
        // Returns null when the field is absent or is not an array. An empty array gives an empty
        // Promotion array rather than null.
        if (jobj.has(fieldName)) {
            try {
                JSONArray array = jobj.getJSONArray(fieldName);
                int n = array.length();
                Promotion[] Promotions = new Promotion[n];
                for (int i = 0; i < n; i++) {
                    // A failing element is logged and left null, and the remaining elements are
                    // still built.
                    try {
                        Promotions[i] = new Promotion(array.getJSONObject(i));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return Promotions;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

}
