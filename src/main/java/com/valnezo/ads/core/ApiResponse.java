/*
 * Immutable envelope for the server's JSON reply. parse reads status, msg, pagination and data
 * from the top-level object, and builds a map from the data field in which each item is keyed by
 * its own key, using the given constructor.
 */
package com.valnezo.ads.core;

import com.valnezo.api.model.PageInfo;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.digest.json.ArrayConstructor;
import com.valnezo.keyed.KeyedItem;

import java.util.HashMap;

public class ApiResponse<D> {
    public final int status;
    public final String message;
    public final PageInfo pagination;
    public final D data;

    private ApiResponse(int status, String message, PageInfo pagination, D data) {
        this.status = status;
        this.message = message;
        this.pagination = pagination;
        this.data = data;
    }

    public static <K, E extends KeyedItem<K>> ApiResponse<HashMap<K, E>>
    parse(String source, ArrayConstructor<E> constructor) {
        JsonObjectReader reader = JsonObjectReader.parseJson(source);
        if (reader != null) {
            // A missing status reads as -1, which never equals the 0 used as success elsewhere.
            int status = reader.getInt("status", -1);
            String message = reader.getString("msg");
            PageInfo pagination = reader.getObject("pagination", PageInfo.FACTORY);
            HashMap<K, E> data = reader.getKeyedMap("data", constructor);
            return new ApiResponse<>(status, message, pagination, data);
        } else {
            // Input that parseJson cannot read gives null instead of an envelope, and
            // AdConfigCallback checks for that null.
            return null;
        }
    }
}
