/*
 * Adapts PlainEmoji to ObjectConstructor; EmojiEntry uses it for entries tagged "emoji".
 */
package com.valnezo.store.model2;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

/**
 * Parser for {@link PlainEmoji}.
 */
final class PlainEmojiParser implements ObjectConstructor<PlainEmoji> {
    @Override
    public PlainEmoji constructObjectFromJSONObject(JSONObject json, String key) {
        return parse(json, key);
    }

    /**
     * Null for a missing key, a non-object value or a constructor exception, which is only
     * printed.
     */
    public PlainEmoji parse(JSONObject json, String key) {
        if (json.has(key)) {
            try {
                return new PlainEmoji(json.getJSONObject(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
