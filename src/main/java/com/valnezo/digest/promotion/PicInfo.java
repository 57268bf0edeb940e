/*
 * Holds image metadata parsed from a JSON object. The constructor reads guid, image, style, width
 * and height through JsonObjectReader, and toJson writes them under the same keys.
 */
package com.valnezo.digest.promotion;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

/**
 * 图片。
 */
public class PicInfo implements JsonConvertible {

    public final String guid;

    public final String image;

    /**
     * This is package-private, and AdvertPosition uses it to read its nested promotion_image_info
     * object.
     */
    static final ObjectConstructor<PicInfo> CONSTRUCTOR = new PicInfoConstructor();

    public final int style;

    public final int width;

    public final int height;

    public PicInfo(JSONObject jobj) {
        JsonObjectReader reader = new JsonObjectReader(jobj);
        this.guid = reader.getString("guid");
        this.image = reader.getString("image");
        // style defaults to 1 when absent, and width and height default to 0.
        this.style = reader.getInt("style", 1);
        this.width = reader.getInt("width", 0);
        this.height = reader.getInt("height", 0);
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter writer = new JsonObjectWriter();
        writer.putValue("guid", guid);
        writer.putValue("image", image);
        writer.putInt("style", style);
        writer.putInt("width", width);
        writer.putInt("height", height);
        return writer.json;
    }
}
