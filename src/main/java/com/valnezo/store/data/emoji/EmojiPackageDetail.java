/*
 * Carries a full emoji package between the server's JSON, the SDK's EmojiPackage bean and keyed
 * collections. PARSER and ARRAY_FACTORY build instances from JSON, nesting the Tag, Emoticon and
 * PackageAuthor parsers. The two public constructors copy from an SDK bean instead, and
 * toEmojiPackage converts back. Timestamps are kept as epoch milliseconds and become Date objects
 * only at the SDK boundary. Instances are keyed by guid.
 */
package com.valnezo.store.data.emoji;

import com.valnezo.store.data.Tag;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.digest.json.ArrayConstructor;
import com.valnezo.digest.json.ObjectConstructor;
import com.valnezo.keyed.KeyedItem;

public class EmojiPackageDetail implements KeyedItem {

	public static final ObjectConstructor<EmojiPackageDetail> PARSER = new ObjectConstructor<EmojiPackageDetail>() {
		
		@Override
		public EmojiPackageDetail constructObjectFromJSONObject(JSONObject src, String key) {
			return parseOptional(src, key);
		}
	};
	
	public static final ArrayConstructor<EmojiPackageDetail> ARRAY_FACTORY = new ArrayConstructor<EmojiPackageDetail>() {

		@Override
		public EmojiPackageDetail[] constructArrayFromJSONArray(JSONArray src) {
			return parseArray(src);
		}
		
	};
	
	/**
	 * Returns null when the key is absent or JSON null, and also when building fails, after
	 * logging the exception.
	 */
	private static EmojiPackageDetail parseOptional(JSONObject root, String key) {
		if (root.has(key) && !root.isNull(key)) {
			try {
				return new EmojiPackageDetail(root.getJSONObject(key));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	
	private static EmojiPackageDetail[] parseArray(JSONArray src) {
		int length = src.length();
		EmojiPackageDetail[] array = new EmojiPackageDetail[length];
		// No isNull check is made here, unlike the category and info parsers. A JSON null element
		// fails in getJSONObject, is logged, and leaves that slot null.
		for (int i = 0; i < length; i++) {
			try {
				array[i] = new EmojiPackageDetail(src.getJSONObject(i));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return array;
	}
	
	public final String guid; //string, uuid
	public final String name; //string, 表情包名称
	private final String banner; //string
	public final String intro; //string 表情包简介
	public final String copyright; //string 权益描述
	public final String author; //string 作者
	public final long createtime; //long int 创建时间
	public final long updatetime; //long int 更新时间
	public final Tag[] tags; //标签列表
	public final Emoticon[] emoticons; //表情列表
	public final String type;
	private final String preload; //string,
	public final String cover; //string,
	public final int promotion;
	public final String chatIcon;
	public final boolean isEmoji;
	private final String recommendPic;
	private final PackageAuthor authorDetail; //创建者信息
	
	private EmojiPackageDetail(JSONObject root) {
		JsonObjectReader r = new JsonObjectReader(root);
		guid = r.getString("guid");
		name = r.getString("name");
		banner = r.getString("banner");
		intro = r.getString("intro");
		copyright = r.getString("copyright");
		author = r.getString("author");
		createtime = r.getLong("createtime", 0L);
		updatetime = r.getLong("updatetime", 0L);		
		// Only the JSON path fills tags; both SDK constructors set them to null.
		tags = r.getArray("tags", Tag.FACTORY);
        emoticons = r.getArray("emoticions", Emoticon.ARRAY_FACTORY);
        type = r.getString("type");
        cover = r.getString("cover");
        promotion = r.getInt("promotion", 0);
        
        preload =  r.getString("preload");
  		chatIcon = r.getString("chat_icon");
  		isEmoji = r.getBoolean("is_emoji", false);
  		recommendPic = r.getString("recommend_pic");
  		// authorDetail is null when author_detail is missing, JSON null or not an object, because
  		// PackageAuthor.PARSER returns null in those cases.
  		authorDetail = r.getObject("author_detail", PackageAuthor.PARSER);
	}
	
	public EmojiPackageDetail(EmojiPackage pkg) {
		guid = pkg.getGuid();
		name = pkg.getName();
		banner = pkg.getBanner();
		intro = pkg.getIntro();
		copyright = pkg.getCopyright();
		author = pkg.getAuthor();
		// A missing SDK date becomes -1, which differs from the 0 default of the JSON path;
		// toEmojiPackage treats both as no date.
		Date date = pkg.getCreatetime();
		if(date != null) createtime = date.getTime();
		else createtime = -1;
		date = pkg.getUpdatetime();
		if(date != null) updatetime = date.getTime();
		else updatetime = -1;
		tags = null;
		// Each SDK emoji is wrapped in an Emoticon in list order. A null list gives a null array,
		// not an empty one.
		if(pkg.getEmojis() != null){
			ArrayList<Emoticon> emotions = new ArrayList<Emoticon>();
			for(Emoji emo: pkg.getEmojis()){
				emotions.add(new Emoticon(emo));
			}
			emoticons = emotions.toArray(new Emoticon[0]);
		}
        else emoticons = null;
        type = pkg.getType();
        cover = pkg.getCover();
        promotion = pkg.getPromotion();	        
        preload =  pkg.getPreload();
  		chatIcon = pkg.getChatIcon();
  		isEmoji = pkg.is_emoji();
  		recommendPic = pkg.getRecommend_pic();
  		// This always builds an author from the bean's author fields, so SDK-built details never
  		// have a null authorDetail.
  		authorDetail = new PackageAuthor(pkg);
	}

	/**
	 * Works like the single-argument constructor, except that the emoticons come from emos and the
	 * bean's own emoji list is ignored.
	 */
	public EmojiPackageDetail(EmojiPackage pkg, List<Emoji> emos) {
		guid = pkg.getGuid();
		name = pkg.getName();
		banner = pkg.getBanner();
		intro = pkg.getIntro();
		copyright = pkg.getCopyright();
		author = pkg.getAuthor();
		Date date = pkg.getCreatetime();
		if(date != null) createtime = date.getTime();
		else createtime = -1;
		date = pkg.getUpdatetime();
		if(date != null) updatetime = date.getTime();
		else updatetime = -1;
		tags = null;
		if(emos != null){
			ArrayList<Emoticon> emotions = new ArrayList<Emoticon>();
			for(Emoji emo: emos){
				emotions.add(new Emoticon(emo));
			}
			emoticons = emotions.toArray(new Emoticon[0]);
		}
        else emoticons = null;
        type = pkg.getType();
        cover = pkg.getCover();
        promotion = pkg.getPromotion();	        
        preload =  pkg.getPreload();
  		chatIcon = pkg.getChatIcon();
  		isEmoji = pkg.is_emoji();
  		recommendPic = pkg.getRecommend_pic();
  		authorDetail = new PackageAuthor(pkg);
	}
	
	public EmojiPackage toEmojiPackage() {
		EmojiPackage pkg = new EmojiPackage();
		pkg.setGuid(guid);
		pkg.setName(name);
		pkg.setBanner(banner);
		pkg.setIntro(intro);
		pkg.setCopyright(copyright);
		pkg.setAuthor(author);
		// Only positive timestamps become Dates. The -1 set by the SDK constructors and the 0
		// default from JSON both map to null, while 1500 becomes new Date(1500).
		pkg.setCreatetime(createtime > 0 ? new Date(createtime) : null);
		pkg.setUpdatetime(updatetime > 0 ? new Date(updatetime) : null);
		if(emoticons != null){
			ArrayList<Emoji> emoList = new ArrayList<Emoji>(emoticons.length);
			for(Emoticon emo: emoticons){
				// Null emoticons left by failed array parsing are dropped, so the SDK list can be
				// shorter than the array.
				if(emo != null) emoList.add(emo.toEmoji());
			}
			pkg.setEmojis(emoList);
		}		
		pkg.setType(type);
		pkg.setCover(cover);
		pkg.setPromotion(promotion);
		pkg.setPreload(preload);
		pkg.setChatIcon(chatIcon);
		pkg.setIs_emoji(isEmoji);
		pkg.setRecommend_pic(recommendPic);
		// The author fields are set only when an author was parsed; otherwise the bean's author
		// setters are not called.
		if(authorDetail != null){
			pkg.setAuthorGUID(authorDetail.guid);
			pkg.setAuthorName(authorDetail.name);
			pkg.setAuthorDescription(authorDetail.description);
			pkg.setAuthorIcon(authorDetail.icon);
		}
		return pkg;
	}

	public String getGuid() {
		return guid;
	}

	@Override
	public Object key() {
		return getGuid();
	}
}
