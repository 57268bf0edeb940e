package com.valnezo.store.visible.messaging;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 一条消息：按顺序排列的文字、emoji 和表情元素。
 */
public class DTStoreMessage extends ArrayList<DTStoreMessageElement> {

    public DTStoreMessage(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * 每个元素写作 [value, type]。
     */
    public JSONArray toJSONArray() {
        JSONArray array = new JSONArray();
        for (DTStoreMessageElement element : this) {
            array.put(element.toJSONArray());
        }
        return array;
    }

    /**
     * 文字原样拼接，emoji 和表情写作 [code]。
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (DTStoreMessageElement element : this) {
            element.toString(builder);
        }
        return builder.toString();
    }
}
