/*
 * Models one emoticon package parsed from JSON: its ids and texts, author details, timestamps,
 * ordering, tags, contained emoticons and display settings. parse builds one package from an
 * object and returns null for null input. parseArray, reached through CONSTRUCTOR, maps each array
 * entry into an array of the same length. As a KeyedItem, a package is keyed by its guid. The
 * converters, banners and categories all create packages through parse.
 */
package com.valnezo.store.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valnezo.digest.json.ArrayConstructor;
import com.valnezo.keyed.KeyedItem;

/**
 * 代表每个包 emoticion_packages中的 每个包信息
 */
public class EmoticonPackage implements KeyedItem {
    /**
     * Takes whole JSON arrays to parseArray; an entry that is not an object leaves a null slot at
     * its index instead of being dropped.
     */
    public static final ArrayConstructor<EmoticonPackage> CONSTRUCTOR = (array -> EmoticonPackage.parseArray(array));
    //    包id
    private String guid;

    //    包名
    private String name;

    //    包头图
    private String banner;

    //    包简介
    private String intro;

    //    版权内容
    private String copyright;

    private String authorGuid;

    private String authorName;

    private String authorIcon;

    private String authorDescription;

    //    创建时间
    private java.util.Date createTime;

    //    上次更新时间
    private java.util.Date updateTime;

    //    排序
    private Integer displayOrder;

    //    此表情包所包含的所有表情图片信息
    private List<Emoticon> emoticons;

    //    标签
    private List<EmoticonTag> tags;

    //    类型
    private String type;

    //    聊天图标地址
    private String chatIcon;

    //    封面图地址
    private String cover;

    //是否是emoji
    private boolean emoji;

    //推广标记
    private int promotion;

    private String recommendPic;

    private String md5Code;

    //预加载设置
    private String preload;

    private String restrictRegion;

    /**
     * Keeps every position: [obj, 5, obj] gives package, null, package.
     */
    private static EmoticonPackage[] parseArray(JSONArray array) {
        int len = array.length();
        EmoticonPackage[] result = new EmoticonPackage[len];

        for (int i = 0; i < len; i++) {
            result[i] = parse(array.optJSONObject(i));
        }

        return result;
    }

    /**
     * Fills the fields from a single object; any missing plain string becomes an empty string
     * through optString.
     */
    public static EmoticonPackage parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        EmoticonPackage pack = new EmoticonPackage();
        pack.guid = json.optString("guid");
        pack.name = json.optString("name");
        pack.banner = json.optString("banner");
        pack.intro = json.optString("intro");
        pack.copyright = json.optString("copyright");
        // The author fields stay null when author_detail is missing or not an object, unlike the
        // other strings, which default to empty.
        JSONObject authorDetail = json.optJSONObject("author_detail");
        if (authorDetail != null) {
            pack.authorGuid = authorDetail.optString("guid");
            pack.authorName = authorDetail.optString("name");
            pack.authorIcon = authorDetail.optString("icon");
            pack.authorDescription = authorDetail.optString("description");
        }
        // Absent timestamps read as 0, so both Dates are non-null after parse.
        pack.createTime = new Date(json.optLong("createtime"));
        pack.updateTime = new Date(json.optLong("updatetime"));
        // optInt gives 0 when display_order is missing or not numeric, so this Integer is never
        // null after parse.
        pack.displayOrder = json.optInt("display_order");
        // emoticons stays null when the array is missing. Non-object entries are skipped, so [obj,
        // "x", obj] gives a list of two emoticons created with capacity 3.
        JSONArray emoticionsArr = json.optJSONArray("emoticions");
        if (emoticionsArr != null) {
            int len = emoticionsArr.length();
            pack.emoticons = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                JSONObject emoticon = emoticionsArr.optJSONObject(i);
                if (emoticon != null) {
                    pack.emoticons.add(Emoticon.parse(emoticon));
                }
            }
        }
        pack.tags = EmoticonTag.parseTags(json, "tags");
        pack.type = json.optString("type");
        pack.chatIcon = json.optString("chat_icon");
        pack.cover = json.optString("cover");
        pack.emoji = json.optBoolean("is_emoji");
        // promotion falls back to 0 when it is missing.
        pack.promotion = json.optInt("promotion");
        pack.recommendPic = json.optString("recommend_pic");
        pack.md5Code = json.optString("md5_code");
        pack.preload = json.optString("preload");
        pack.restrictRegion = json.optString("restrict_region");

        return pack;
    }

    public int getPromotion() {
        return promotion;
    }

    public String getAuthorGuid() {
        return authorGuid;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public String getAuthorDescription() {
        return authorDescription;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }

    public String getIntro() {
        return intro;
    }

    public String getCopyright() {
        return copyright;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

    public String getType() {
        return type;
    }

    public String getChatIcon() {
        return chatIcon;
    }

    public String getCover() {
        return cover;
    }

    public String getRecommendPic() {
        return recommendPic;
    }

    public boolean isEmoji() {
        return emoji;
    }

    public String getPreload() {
        return preload;
    }

    /**
     * Returns the guid, so keyed collections identify a package by its id.
     */
    @Override
    public Object key() {
        return getIdentifier();
    }

    public String getIdentifier() {
        return guid;
    }
}
