/*
 * Holds banner text, two picture strings and optional text and background colors parsed from JSON.
 * toJson writes the same keys back.
 */
package com.valnezo.digest.promotion;

import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

/**
 * 文字。
 */
public class TextBanner implements JsonConvertible {

    public final String text;

    public final Integer textColor;

    public static final ObjectConstructor<TextBanner> OBJECT_CONSTRUCTOR = new TextBannerConstructor();

    /**
     * The array is fixed at two slots and is filled in place by the constructor.
     */
    public final String[] pics = new String[2];

    public final Integer textBgColor;

    private static final ObjectConstructor<Integer> INT_CONSTRUCTOR = new ColorConstructor();

    public TextBanner(JSONObject jobj) {
        JsonObjectReader reader     = new JsonObjectReader(jobj);
        this.text       = reader.getString("text");
        reader.fillStrings("pics", pics);
        // Colors go through ColorConstructor and are null when absent or unparsable. For example,
        // "#FF0000" becomes 0xFFFF0000.
        this.textBgColor = reader.getObject("text_bg_color", INT_CONSTRUCTOR);
        this.textColor = reader.getObject("text_color", INT_CONSTRUCTOR);
    }



    @Override
    public JSONObject toJson() {
        JsonObjectWriter writer = new JsonObjectWriter();
        writer.putValue("text", text);
        writer.putArray("pics", pics);
        // The parsed Integer values are passed back rather than the original color strings, and
        // ColorConstructor accepts numbers on the next parse.
        writer.putValue("text_bg_color", textBgColor);
        writer.putValue("text_color", textColor);
        return writer.json;
    }

}
