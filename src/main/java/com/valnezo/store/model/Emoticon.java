/*
 * Describes one emoticon read from JSON; parse fills it and returns null for null input. String
 * fields missing from the JSON become empty strings through optString, not null. The setters let
 * callers overwrite the id, text, code and package id afterwards.
 */
package com.valnezo.store.model;

import java.util.List;

import org.json.JSONObject;

/**
 * emoticions包 中每个表情的description
 */
public class Emoticon  {
	//    表情 id
    private String guid;

    //    文本描述
    private String text;

    private String code;

    //缩略图
    private String thumbnail;

    //大图
    private String mainImage;

    //标签
    private List<EmoticonTag> tags;

    private String packageId;

    private boolean emoji;

    public static Emoticon parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        Emoticon emoticon = new Emoticon();
        emoticon.guid = json.optString("guid");
        emoticon.text = json.optString("emo_text");
        emoticon.code = json.optString("emo_code");

        emoticon.thumbnail = json.optString("thumbail");
        emoticon.mainImage = json.optString("main_image");
        // Tags come from the "tags" array; when that array is absent the list stays null rather
        // than empty.
        emoticon.tags = EmoticonTag.parseTags(json, "tags");
        emoticon.packageId = json.optString("package_id");
        // is_emoji falls back to false when it is missing or not a boolean.
        emoticon.emoji = json.optBoolean("is_emoji");

        return emoticon;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public boolean isEmoji() {
        return emoji;
    }
}
