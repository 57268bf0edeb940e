/*
 * Holds the app-opening link targets for Android and iOS, read from a promotion's app info. toJson
 * writes them back under the same JSON keys, so the object can be saved and rebuilt.
 */
package com.valnezo.api.model.promotion;

import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;

import java.io.Serializable;

import org.json.JSONObject;

public class AppPromotion implements JsonConvertible, Serializable {
    public final String schemaAndroid;
    private final String schemaIos;

    /**
     * Package-private, and built by the app-info mapper inside Promotion.
     */
    AppPromotion(JSONObject data) {
        JsonObjectReader or = new JsonObjectReader(data);
        schemaAndroid = or.getString("promotion_url_schema_android");
        schemaIos = or.getString("promotion_url_schema_ios");
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter ow = new JsonObjectWriter();
        ow.putValue("promotion_url_schema_android",schemaAndroid);
        ow.putValue("promotion_url_schema_ios",schemaIos);
        return ow.json;
    }
}
