/*
 * A LinkedList of EmojiEntry read from a JSON array; toJson writes each entry back in list order.
 */
package com.valnezo.store.model2;

import java.util.LinkedList;

import com.valnezo.data.JsonArrayWriter;
import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Emoji entry list.
 */
public class EmojiList extends LinkedList<EmojiEntry> {
    public static final ObjectConstructor<EmojiList> PARSER = new EmojiListParser();

    /**
     * Non-object elements and entries whose constructor throws are printed and skipped, so an
     * array tagged [emoji, sticker, gif] yields two entries.
     */
    public EmojiList(JSONArray jsonArray) {
        for (int i = 0, n = jsonArray.length(); i < n; ++i) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json != null) {
                    add(new EmojiEntry(json));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The output holds only the entries that survived parsing, so it can be shorter than the array
     * that was read.
     */
    public JSONArray toJson() {
        JsonArrayWriter writer = new JsonArrayWriter();

        for (EmojiEntry entry : this) {
            writer.addStringable(entry);
        }

        return writer.values;
    }
}
