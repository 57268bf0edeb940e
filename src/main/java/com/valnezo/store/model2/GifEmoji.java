/*
 * Holds one animated emoji's fields, read from JSON with JsonObjectReader and written back by
 * toJson under the same keys. Its id for getId is guid, whereas PlainEmoji uses code.
 */
package com.valnezo.store.model2;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

/**
 * Gif emoji entity.
 */
public class GifEmoji implements Emoji2 {
    public static final ObjectConstructor<GifEmoji> PARSER = new GifEmojiParser();

    public final String guid;
    public final String thumb;
    public final String main;
    public final int width;
    public final int height;
    public final int classify;
    /**
     * Read from the key "fsize", with -1 as the fallback.
     */
    public final long fileSize;
    public final String text;
    public final String gifThumb;
    public final String md5;
    public final String isAnimated;

    public GifEmoji(JSONObject json) {
        JsonObjectReader reader = new JsonObjectReader(json);

        guid = reader.getString("guid");
        thumb = reader.getString("thumb");
        main = reader.getString("main");
        // Width, height and classify fall back to 0.
        width = reader.getInt("width", 0);
        height = reader.getInt("height", 0);
        text = reader.getString("text");
        classify = reader.getInt("classify", 0);
        fileSize = reader.getLong("fsize", -1L);
        gifThumb = reader.getString("gif_thumb");
        md5 = reader.getString("md5");
        // is_animated stays a string; nothing here parses it into a boolean.
        isAnimated = reader.getString("is_animated");
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter writer = new JsonObjectWriter();

        // toJson writes back every key the constructor reads, under the same names, including
        // fsize, gif_thumb and is_animated.
        writer.putValue("guid", guid);
        writer.putValue("thumb", thumb);
        writer.putValue("main", main);
        writer.putInt("width", width);
        writer.putInt("height", height);
        writer.putInt("classify", classify);
        // fsize is boxed for putValue, so a size of -1 is written out as -1 and reads back
        // unchanged.
        writer.putValue("fsize", Long.valueOf(fileSize));
        writer.putValue("gif_thumb", gifThumb);
        writer.putValue("md5", md5);
        writer.putValue("is_animated", isAnimated);
        writer.putValue("text", text);

        return writer.json;
    }

    @Override
    public String getId() {
        return guid;
    }
}
