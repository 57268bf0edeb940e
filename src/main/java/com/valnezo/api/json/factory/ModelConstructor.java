/*
 * Adapts JSON parsing to the JsonObjectMapper interface: it builds an AdResponse from the child
 * object stored under jsonName in the given JSONObject. It returns null, after printing the error,
 * when that child is missing or cannot be parsed.
 */
package com.valnezo.api.json.factory;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.sdk.response.AdResponse;

import org.json.JSONObject;

public class ModelConstructor implements JsonObjectMapper {


    @Override
    public Object constructFromObject(JSONObject objJson, String jsonName) {
        return loadModel(objJson, jsonName);
    }

    public AdResponse loadModel(JSONObject objJson, String jsonName) {

        try {
            return new AdResponse(objJson.getJSONObject(jsonName));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
