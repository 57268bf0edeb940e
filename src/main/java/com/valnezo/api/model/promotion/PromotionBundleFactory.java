/*
 * Turns a JSON array into a PromotionBundle array. A non-object element becomes a null entry,
 * while an element whose bundle fails to build is dropped, so the result can be shorter than the
 * input.
 */
package com.valnezo.api.model.promotion;

import com.valnezo.digest.json.ArrayConstructor;

import java.util.ArrayList;

import org.json.JSONArray;

final class PromotionBundleFactory implements ArrayConstructor {
    @Override
    public Object[] constructArrayFromJSONArray(JSONArray arrayJson) {
        return parseBundles(arrayJson);
    }

    public PromotionBundle[] parseBundles(JSONArray arrayJson) {
        final int length = arrayJson.length();
        final ArrayList<PromotionBundle> bundles = new ArrayList<>(length);
        for (int index = 0; index < length; ++index) {
            try {
                // optJSONObject returns null instead of throwing for a non-object, so only
                // construction errors reach the catch.
                bundles.add( arrayJson.optJSONObject(index) != null ? new PromotionBundle(
                        arrayJson.getJSONObject(index)) : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bundles.toArray(new PromotionBundle[0]);
    }
}
