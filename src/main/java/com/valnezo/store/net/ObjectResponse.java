/*
 * Fills the response's data from its "data" object with the given mapper, after the base class has
 * read the status fields.
 */
package com.valnezo.store.net;

import com.valnezo.sdk.api.json.JsonObjectMapper;

import org.json.JSONObject;

public class ObjectResponse<T> extends ApiResponse<T> {
    public ObjectResponse(String json, JsonObjectMapper<T> parser) {
        super(json);

        final JSONObject o = getJson();
        if (o != null) {
            if (o.has("data") && !o.isNull("data")) {
                try {
                    // A missing, null or unmappable "data" leaves data null.
                    this.data = parser.constructFromObject(o, "data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
