package com.valnezo.digest.json;

import org.json.JSONObject;

/**
 * Json对象构造器。
 *
 * @see #constructObjectOfJSONObject(JSONObject)
 */
public interface JsonObjectConstructor<T> {

    /**
     * 构造T对象。
     *
     * @param jobj JSON对象
     * @return T对象
     */
    T constructObjectOfJSONObject(JSONObject jobj);
}
