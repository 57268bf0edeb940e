package com.valnezo.api.json.factory;

import com.valnezo.ads.core.JsonConstructor;
import com.valnezo.sdk.api.model.response.AdResponse;

import org.json.JSONObject;

public class ModelConstructor extends JsonConstructor {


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
