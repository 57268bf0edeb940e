/*
 * Adapts EmojiList to ObjectConstructor, building the list from the array stored under a key of a
 * parent JSONObject.
 */
package com.valnezo.store.model2;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Emoji list parser.
 */
final class EmojiListParser implements ObjectConstructor<EmojiList> {
    @Override
    public EmojiList constructObjectFromJSONObject(JSONObject json, String key) {
        return parse(json, key);
    }

    /**
     * Null for a missing key or a non-array value; bad elements inside don't fail the whole list,
     * since EmojiList skips them.
     */
    public EmojiList parse(JSONObject json, String key) {
        if (json.has(key)) {
            try {
                JSONArray entries = json.getJSONArray(key);
                if (entries != null) {
                    return new EmojiList(entries);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
