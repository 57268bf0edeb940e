/*
 * Parses tag objects, each with a guid and a label, from the JSON array under a given key;
 * parseTags is the public entry. A missing or non-array value gives null. Non-object entries are
 * skipped, so [obj, 3] yields a list with one tag.
 */
package com.valnezo.store.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmoticonTag {
    private String guid;
    private String label;

    private static EmoticonTag parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        EmoticonTag tag = new EmoticonTag();
        tag.guid = json.optString("guid");
        tag.label = json.optString("label");
        return tag;
    }

    private static ArrayList<EmoticonTag> parseList(JSONArray json) {
        if (json == null) {
            return null;
        }
        int len = json.length();
        ArrayList<EmoticonTag> tags = new ArrayList<EmoticonTag>(len);
        for (int i = 0; i < len; i++) {
            JSONObject o = json.optJSONObject(i);
            if (o != null) {
                tags.add(EmoticonTag.parse(o));
            }
        }
        return tags;
    }

    public static ArrayList<EmoticonTag> parseTags(JSONObject json, String key) {
        return parseList(json.optJSONArray(key));
    }

}
