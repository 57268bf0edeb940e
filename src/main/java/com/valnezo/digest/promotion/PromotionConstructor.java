/*
 * Builds a single Promotion from a named JSON array field.
 */
package com.valnezo.digest.promotion;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONArray;
import org.json.JSONObject;

final class PromotionConstructor implements ObjectConstructor<Promotion> {

    @Override
    public Promotion constructObjectFromJSONObject(JSONObject object, String name) {
        return constructAd(object, name);
    }

    public Promotion constructAd(JSONObject object, String name) {
        // Only element 0 is used. An absent field, a non-array value, an empty array or a
        // non-object first element gives null.
        if (object.has(name)) {
            try {
                JSONArray array = object.getJSONArray(name);
                return new Promotion(array.getJSONObject(0));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

}
