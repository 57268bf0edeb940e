package com.valnezo.digest.json;

import org.json.JSONArray;

/**
 * 数组项目构造器。
 *
 * @see com.valnezo.digest.promotion.ColorItemConstructor
 * @see com.valnezo.data.JsonObjectReader#fillArray
 */
public interface ArrayItemConstructor<T> {

    /**
     * Construct an array item
     *
     * @param array a JSONArray instance
     * @param index array index
     * @return an array item
     */
    T constructItem(JSONArray array, int index);

}
