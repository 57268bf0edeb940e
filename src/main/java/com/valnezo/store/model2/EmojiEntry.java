/*
 * Pairs a type tag with an Emoji2 and converts both to and from JSON under the keys emoji_type and
 * emoji. The tag picks the nested parser, PlainEmoji for "emoji" and GifEmoji for "gif", and
 * toJson writes the same two keys back.
 */
package com.valnezo.store.model2;

import android.text.TextUtils;

import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

/**
 * Entry for emoji type of either plain emoji or gif.
 */
public class EmojiEntry implements JsonConvertible {
    public static final ObjectConstructor<EmojiEntry> PARSER = new EmojiEntryParser();

    public final Emoji2 emoji;
    public final String emojiType;

    /**
     * Throws when the tag is missing or unknown, or the nested object doesn't parse: emoji_type
     * "sticker" leaves emoji null and throws. EmojiList catches this to skip the entry.
     */
    EmojiEntry(JSONObject json) {
        JsonObjectReader reader = new JsonObjectReader(json);

        String type = reader.getString("emoji_type");
        Emoji2 emoji = null;
        if (TextUtils.equals(type, "emoji")) {
            emoji = reader.getObject("emoji", PlainEmoji.PARSER);
        } else if (TextUtils.equals(type, "gif")) {
            emoji = reader.getObject("emoji", GifEmoji.PARSER);
        }

        // noinspection ConstantConditions
        if (type == null || emoji == null) {
            throw new RuntimeException("No null entries!");
        }

        this.emoji = emoji;
        this.emojiType = type;
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter writer = new JsonObjectWriter();

        // [1] Emoji type.
        writer.putValue("emoji_type", emojiType);

        // [2] Emoji.
        writer.putStringable("emoji", emoji);

        return writer.json;
    }
}
