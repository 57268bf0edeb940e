/*
 * Builds a PromotionImageInfo from the child under jsonName. It returns null when the key is
 * absent or its value cannot be read as an object.
 */
package com.valnezo.api.model.promotion;

import com.valnezo.sdk.api.json.JsonObjectMapper;

import org.json.JSONObject;

final class PromotionImageInfoFactory implements JsonObjectMapper {

    @Override
    public Object constructFromObject(JSONObject objJson, String jsonName) {
        return loadImageInfo(objJson, jsonName);
    }

    public PromotionImageInfo loadImageInfo(JSONObject objJson, String jsonName) {
        // Checking has first keeps an absent key from reaching getJSONObject, which would throw
        // and print a stack trace.
        if(objJson.has(jsonName)){
            try {
                return new PromotionImageInfo(objJson.getJSONObject(jsonName));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }
}
