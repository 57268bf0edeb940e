/*
 * Builds a PromotionConfig from the nested JSON object under a key, via the JsonObjectMapper entry
 * point.
 */
package com.valnezo.net.parse;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.api.model.promotion.PromotionConfig;

import org.json.JSONObject;

public class JsonObjectConstructor implements JsonObjectMapper {

    @Override
    public Object constructFromObject(JSONObject json, String key) {
        return constructConfig(json, key);
    }

    public PromotionConfig constructConfig(JSONObject json, String key) {
        try {
            // getJSONObject throws when the key is missing or not an object, so those cases reach
            // the catch and return null.
            JSONObject config = json.getJSONObject(key);
            if (config != null) {
                return new PromotionConfig(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
