/*
 * Holds a video promotion's content: video, title, description, size, author name and icon, plus
 * an optional Promotion to open. The constructor reads these keys and toJson writes the same keys
 * back, so the object can be saved and restored along with its parent Promotion.
 */
package com.valnezo.api.model.promotion;

import com.valnezo.net.parse.JsonEntityConstructor;
import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoPromotion implements JsonConvertible, Serializable {

    public final String guid;
    public final String authorIcon;
    public final String authorName;
    public final int height;
    public final int width;
    public final String description;
    public final String title;
    public final String video;
    public final Promotion open;

    /**
     * Package-private, and built by the video-info mapper inside Promotion.
     */
    VideoPromotion(JSONObject data) {
        JsonObjectReader or = new JsonObjectReader(data);
        guid = or.getString("guid");
        video = or.getString("video");
        title = or.getString("title");
        description = or.getString("description");
        // Width and height fall back to 0 when their keys are absent.
        width = or.getInt("width", 0);
        height = or.getInt("height", 0);
        authorName = or.getString("author_name");
        authorIcon = or.getString("author_icon");
        // The nested promotion is parsed the same way as in a popup and may be null.
        open = or.getMappedObject("promotion_open",
                new JsonEntityConstructor());
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter ow = new JsonObjectWriter();
        ow.putValue("guid",guid);
        ow.putValue("video",video);
        ow.putValue("title",title);
        ow.putValue("description",description);
        ow.putInt("width",width);
        ow.putInt("height",height);
        ow.putValue("author_name",authorName);
        ow.putValue("author_icon",authorIcon);
        ow.putStringable("promotion_open",open);
        return ow.json;
    }
}
