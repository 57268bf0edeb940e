package com.valnezo.sdk.api.json;

import org.json.JSONObject;

/**
 * 将JSON对象中的字段映射成对应的Java对象。
 */
public interface JsonObjectMapper<T> {
    T constructFromObject(JSONObject json, String key);
}
