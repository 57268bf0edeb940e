/*
 * Adapts GifEmoji to ObjectConstructor; EmojiEntry uses it for entries tagged "gif".
 */
package com.valnezo.store.model2;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

/**
 * Parser for {@link GifEmoji}.
 */
final class GifEmojiParser implements ObjectConstructor<GifEmoji> {
    @Override
    public GifEmoji constructObjectFromJSONObject(JSONObject json, String key) {
        return parse(json, key);
    }

    /**
     * Null for a missing key, a non-object value or a constructor exception, which is only
     * printed.
     */
    public GifEmoji parse(JSONObject json, String key) {
        if (json.has(key)) {
            try {
                return new GifEmoji(json.getJSONObject(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
