/*
 * Holds one static emoji's fields, read from JSON with JsonObjectReader and written back by toJson
 * under the same keys. Unlike GifEmoji it has code and package_id, no gif_thumb, md5 or
 * is_animated, and getId returns code rather than guid.
 */
package com.valnezo.store.model2;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

/**
 * Regular emoji entry.
 */
public class PlainEmoji implements Emoji2 {
    public static final ObjectConstructor<PlainEmoji> PARSER = new PlainEmojiParser();

    public final String guid;
    public final String thumb;
    public final String main;
    public final int width;
    public final int height;
    public final int classify;
    public final long fileSize;
    public final String text;
    public final String code;
    public final String packageId;

    /**
     * Protected, so outside this package only subclasses construct it; other code goes through
     * PARSER.
     */
    protected PlainEmoji(JSONObject json) {
        JsonObjectReader reader = new JsonObjectReader(json);

        guid = reader.getString("guid");
        thumb = reader.getString("thumb");
        main = reader.getString("main");
        // Width, height and classify fall back to 0, and fsize to -1.
        width = reader.getInt("width", 0);
        height = reader.getInt("height", 0);
        classify = reader.getInt("classify", 0);
        fileSize = reader.getLong("fsize", -1L);
        text = reader.getString("text");
        code = reader.getString("code");
        packageId = reader.getString("package_id");
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter writer = new JsonObjectWriter();

        writer.putValue("guid", guid);
        writer.putValue("thumb", thumb);
        writer.putValue("main", main);
        writer.putInt("width", width);
        writer.putInt("height", height);
        writer.putInt("classify", classify);
        writer.putValue("fsize", Long.valueOf(fileSize));
        writer.putValue("text", text);
        writer.putValue("code", code);
        writer.putValue("package_id", packageId);

        return writer.json;
    }

    @Override
    public String getId() {
        // Entries of this type are identified by code even though guid is also read.
        return code;
    }
}
