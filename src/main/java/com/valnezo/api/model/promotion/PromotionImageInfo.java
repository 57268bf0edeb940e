/*
 * Holds a promotion image's guid, image, style and size. They are read from JSON with style
 * defaulting to 1 and width and height to 0, and written back under the same keys. FACTORY, a
 * PromotionImageInfoFactory, builds one from a named child object.
 */
package com.valnezo.api.model.promotion;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;

import org.json.JSONObject;

public class PromotionImageInfo implements JsonConvertible {

    static final JsonObjectMapper<PromotionImageInfo> FACTORY = new PromotionImageInfoFactory();
    public final String guid;
    public final String image;
    public final int style;

    public final int width, height;

    /**
     * Package-private, and built through FACTORY.
     */
    PromotionImageInfo(JSONObject data) {

        JsonObjectReader or = new JsonObjectReader(data);
        this.guid = or.getString("guid");
        this.image = or.getString("image");
        style = or.getInt("style",1);
        this.width = or.getInt("width", 0);
        this.height = or.getInt("height", 0);
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter ow = new JsonObjectWriter();
        ow.putValue("guid",guid);
        ow.putValue("image",image);
        ow.putInt("style",style);
        ow.putInt("width",width);
        ow.putInt("height",height);
        return ow.json;
    }


}
