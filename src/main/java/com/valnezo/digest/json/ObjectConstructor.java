package com.valnezo.digest.json;

import org.json.JSONObject;

/**
 * 对象构造器。
 *
 * @see #constructObjectFromJSONObject
 * @see com.valnezo.data.JsonObjectReader#getObject
 */
public interface ObjectConstructor<T> {

    /**
     * 将JSON对象中的字段构造成对应的Java对象。
     *
     * @param jobj      JSON对象
     * @param fieldName 字段名
     * @return 构造完成的对象
     */
    T constructObjectFromJSONObject(JSONObject jobj, String fieldName);

    /**
     * 字符串构造器。
     */
    ObjectConstructor<String> STRING_CONSTRUCTOR = new StringConstructor();
}
