/*
 * Holds a popup promotion's display data: image, title, description, size, style, display time and
 * an optional nested Promotion to open. The constructor reads the popup_* keys and toJson writes
 * the same keys back, so a parsed popup can be stored and rebuilt.
 */
package com.valnezo.api.model.promotion;

import com.valnezo.net.parse.JsonEntityConstructor;
import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;

import java.io.Serializable;

import org.json.JSONObject;

public class PopupPromotion implements JsonConvertible, Serializable {
    public final Promotion open;
    public final int displayTime;
    public final String style;
    public final int height;
    public final int width;
    public final String desc;
    public final String title;
    public final String image;


    PopupPromotion(JSONObject data) {
        JsonObjectReader or = new JsonObjectReader(data);
        image = or.getString("popup_image");
        title = or.getString("popup_title");
        desc = or.getString("popup_desc");
        // Width and height fall back to 0, and displayTime falls back to 1000, when their keys are
        // absent.
        width = or.getInt("popup_width", 0);
        height = or.getInt("popup_height", 0);
        style = or.getString("popup_style");
        displayTime = or.getInt("popup_displaytime",1000);
        // The nested Promotion can be any promotion type, a popup included, so popups can nest.
        open = or.getMappedObject("promotion_open",
                new JsonEntityConstructor());
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter ow = new JsonObjectWriter();
        ow.putValue("popup_image",image);
        ow.putValue("popup_title",title);
        ow.putValue("popup_desc",desc);
        ow.putInt("popup_width",width);
        ow.putInt("popup_height",height);
        ow.putValue("popup_style",style);
        ow.putInt("popup_displaytime",displayTime);
        ow.putStringable("promotion_open",open);
        return ow.json;
    }
}
