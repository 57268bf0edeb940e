/*
 * Adapts EmojiEntry to ObjectConstructor, building one entry from the object stored under a key of
 * a parent JSONObject.
 */
package com.valnezo.store.model2;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

/**
 * Emoji entry parser.
 */
final class EmojiEntryParser implements ObjectConstructor<EmojiEntry> {
    @Override
    public EmojiEntry constructObjectFromJSONObject(JSONObject json, String key) {
        return parse(json, key);
    }

    /**
     * Yields null for a missing key, a non-object value or a constructor exception, which is only
     * printed.
     */
    public EmojiEntry parse(JSONObject json, String key) {
        if (json.has(key)) {
            try {
                JSONObject pairs = json.getJSONObject(key);
                return new EmojiEntry(pairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
