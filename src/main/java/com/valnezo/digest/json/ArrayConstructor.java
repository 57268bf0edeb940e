package com.valnezo.digest.json;

import org.json.JSONArray;

/**
 * 数组构造器。
 */
public interface ArrayConstructor<T> {

    /**
     * 通过Json数组构造对象数组
     *
     * @param array 数组
     * @return JSON构造的实体数组
     */
    T[] constructArrayFromJSONArray(JSONArray array);

    /**
     * 字符串数组构造器。
     */
    ArrayConstructor<String> STRING_ARRAY_CONSTRUCTOR = new StringArrayConstructor();
}
