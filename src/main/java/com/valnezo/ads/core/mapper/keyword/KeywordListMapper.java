package com.valnezo.ads.core.mapper.keyword;

import com.valnezo.sdk.api.json.JsonObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将字段中的字符串数组映射成热词列表。
 */
public class KeywordListMapper implements JsonObjectMapper<List<String>> {

    @Override
    public List<String> constructFromObject(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            String word = array.optString(i, null);
            if (word != null) {
                list.add(word);
            }
        }
        return list;
    }
}
