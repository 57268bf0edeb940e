/*
 * Carries the summary fields of an emoji package as listed inside a category. It reads and, in
 * toJson, writes the same JSON keys, so it goes through EmojiCategory and back under unchanged
 * names. toEmojiPackage turns it into an SDK bean with no emojis or author details, which this
 * summary does not hold.
 */
package com.valnezo.store.data.emoji;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.digest.json.ArrayConstructor;

public class EmojiPackageInfo implements JsonConvertible {
    
    public static final ArrayConstructor<EmojiPackageInfo> ARRAY_FACTORY = new ArrayConstructor<EmojiPackageInfo>() {
        @Override
        public EmojiPackageInfo[] constructArrayFromJSONArray(JSONArray src) {
            return parseArray(src);
        }
    };

    private static EmojiPackageInfo[] parseArray(JSONArray root) {
        final int length = root.length();
        EmojiPackageInfo[] array = new EmojiPackageInfo[length];
        for (int i = 0; i < length; i++) {
            // JSON nulls are skipped silently and failing elements are logged. Both leave null
            // slots at their index, which keeps the array aligned with the input.
            if (root.isNull(i)) {
            	continue;
            }
            try {
                array[i] = new EmojiPackageInfo(root.getJSONObject(i));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return array;
    }
    
	public final String guid; //string, uuid
	public final String name; //string, 表情包名称
	public final String banner; //string
	public final String intro; //string 表情包简介
	public final String copyright; //string 权益描述
	public final String author; //string 作者
	public final long createtime; //long int 创建时间
	public final long updatetime; //long int 更新时间
	public final String type;
	public final int promotion; //Int 置顶优先级
	public final String cover; //string,
	public final String preload; //string,
	public final String sdkType; //string, 表情在SDK中类型
	/**
	 * is_emoji defaults to false when absent.
	 */
	public final boolean isEmoji;
	public final String chatIcon;
	public final String recommendPic;
	
	public EmojiPackageInfo(JSONObject root) {
		JsonObjectReader r = new JsonObjectReader(root);
		guid = r.getString("guid");
		name = r.getString("name");
		banner = r.getString("banner");
		intro = r.getString("intro");
		copyright = r.getString("copyright");
		author = r.getString("author");
		// A missing timestamp defaults to 0, which toEmojiPackage maps to a null Date.
		createtime = r.getLong("createtime", 0);
		updatetime = r.getLong("updatetime", 0);		
		type = r.getString("type");
		promotion = r.getInt("promotion", 0);
		cover = r.getString("cover");
		preload = r.getString("preload");
		// sdk_type is read here and written back by toJson, but toEmojiPackage does not copy it
		// into the SDK bean.
		sdkType = r.getString("sdk_type");
		
		isEmoji = r.getBoolean("is_emoji", false);
		chatIcon = r.getString("chat_icon");
		recommendPic = r.getString("recommend_pic");
	}
	
	public EmojiPackage toEmojiPackage() {
		EmojiPackage emoji = new EmojiPackage();
        emoji.setGuid(guid);
        emoji.setName(name);
        emoji.setBanner(banner);
        emoji.setIntro(intro);
        emoji.setCopyright(copyright);
        emoji.setAuthor(author);
        // Only positive timestamps become Dates, so a stored 0 yields null rather than the start
        // of the epoch.
        emoji.setCreatetime(createtime > 0 ? new Date(createtime) : null);
        emoji.setUpdatetime(updatetime > 0 ? new Date(updatetime) : null);
        emoji.setType(type);
        emoji.setPromotion(promotion);
        emoji.setCover(cover);
        emoji.setPreload(preload);
        emoji.setIs_emoji(isEmoji);
        emoji.setChatIcon(chatIcon);
        emoji.setRecommend_pic(recommendPic);
        return emoji;
	}

    @Override
    public JSONObject toJson() {
        JsonObjectWriter jw = new JsonObjectWriter();

        jw.putValue("guid", guid);
        jw.putValue("name", name);
        jw.putValue("banner", banner);
        jw.putValue("intro", intro);
        jw.putValue("copyright", copyright);
        jw.putValue("author", author);
        // Timestamps are written as the stored longs, including a 0 default, so reading them again
        // gives the same values.
        jw.putValue("createtime", createtime);
        jw.putValue("updatetime", updatetime);
        jw.putValue("type", type);
        // promotion goes through putInt rather than putValue; a missing value was stored as 0 and
        // is written out as 0.
        jw.putInt("promotion", promotion);
        jw.putValue("cover", cover);
        jw.putValue("preload", preload);
        jw.putValue("sdk_type", sdkType);
        jw.putValue("is_emoji", isEmoji);
        jw.putValue("chat_icon", chatIcon);
        jw.putValue("recommend_pic", recommendPic);

        return jw.json;
    }
}
