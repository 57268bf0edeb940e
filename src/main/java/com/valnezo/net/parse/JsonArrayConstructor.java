/*
 * Maps the JSON array under a key to a PromotionImage array, one element per entry in order; the
 * JsonObjectMapper entry point just delegates here.
 */
package com.valnezo.net.parse;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.api.model.promotion.PromotionImage;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayConstructor implements JsonObjectMapper {

    @Override
    public Object constructFromObject(JSONObject json, String key) {
        return constructPromotionImages(json, key);
    }

    public PromotionImage[] constructPromotionImages(JSONObject json, String key) {
        try {
            JSONArray jsonArray = json.getJSONArray(key);
            int size = jsonArray.length();
            PromotionImage[] items = new PromotionImage[size];
            for (int i = 0; i < size; i++) {
                items[i] = new PromotionImage(jsonArray.getJSONObject(i));
            }
            return items;
        } catch (Exception e) {
            // Any failure, such as a missing key or a non-object entry, yields null rather than a
            // partly filled array.
            e.printStackTrace();
            return null;
        }
    }
}
