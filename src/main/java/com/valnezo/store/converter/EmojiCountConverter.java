/*
 * Builds an EmojiCount from the object under a key, copying the count and timestamp only when each
 * is present and not JSON null. A missing key, or a field of the wrong type, prints the error and
 * gives null.
 */
package com.valnezo.store.converter;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.store.model.EmojiCount;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiCountConverter implements JsonObjectMapper {
    @Override
    public Object constructFromObject(JSONObject jsonObject, String key) {
        return convert(jsonObject, key);
    }

    public EmojiCount convert(JSONObject jsonObject, String key) {
        try {
            JSONObject o = jsonObject.getJSONObject(key);
            EmojiCount emojiCount = new EmojiCount();
            // Absent fields keep the defaults of a new EmojiCount: a count of 0 and a null
            // timestamp.
            if (o.has("newEmojiCount") && !o.isNull("newEmojiCount")) {
                emojiCount.setCount(o.getInt("newEmojiCount"));
            }
            if (o.has("newEmojiCountTimestamp") && !o.isNull("newEmojiCountTimestamp")) {
                emojiCount.setTimestamp(o.getString("newEmojiCountTimestamp"));
            }
            return emojiCount;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
