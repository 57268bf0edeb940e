/*
 * Builds a single Promotion from the JSON object under a key, exposed through the JsonObjectMapper
 * entry point.
 */
package com.valnezo.net.parse;

import com.valnezo.api.model.promotion.Promotion;
import com.valnezo.sdk.api.json.JsonObjectMapper;

import org.json.JSONObject;

public class JsonEntityConstructor implements JsonObjectMapper {

    @Override
    public Object constructFromObject(JSONObject json, String key) {
        return constructPromotion(json, key);
    }

    public Promotion constructPromotion(JSONObject json, String key) {
        // A missing key returns null without throwing; a present but unusable value is logged and
        // also yields null.
        if (json.has(key)) {
            try {
                return new Promotion(json.getJSONObject(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
