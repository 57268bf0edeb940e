package com.ixdetec.bqmmsdk.bean;

import android.content.Context;

import com.ixdetec.baseframe.database.EntityDao;
import com.valnezo.store.api.PackageApi;
import com.valnezo.store.model.EmoticonPackage;
import com.valnezo.store.net.ResponseCallback;
import com.valnezo.task.AsyncCallback;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.image2.EmojiConverter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 表情包（表 EmojiPackage，列名即字段名）
 */
public class EmojiPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String guid;
	private String name;
	private String banner;
	private String intro;
	private String copyright;
	private String author;
	private Date createtime;
	private Date updatetime;
	private Integer displayOrder;
	private String type;
	private String chatIcon;
	private String cover;
	private int promotion;
	private boolean is_emoji;
	private String recommend_pic;
	private String md5;
	private String preload;
	private String restrict_region;
	private String isDefaultPackage;
	private String tab_type;
	private String pathofchatIcon;
	private boolean ishaddown;
	private String downstate;
	private float downloadpro;
	private String authorGUID;
	private String authorName;
	private String authorIcon;
	private String authorDescription;
	private List<Emoji> emojis;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getChatIcon() {
		return chatIcon;
	}

	public void setChatIcon(String chatIcon) {
		this.chatIcon = chatIcon;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/** 推广标记：0 无，1 推荐 */
	public int getPromotion() {
		return promotion;
	}

	public void setPromotion(int promotion) {
		this.promotion = promotion;
	}

	/** 小表情包（emoji 类） */
	public boolean is_emoji() {
		return is_emoji;
	}

	public void setIs_emoji(boolean is_emoji) {
		this.is_emoji = is_emoji;
	}

	public String getRecommend_pic() {
		return recommend_pic;
	}

	public void setRecommend_pic(String recommend_pic) {
		this.recommend_pic = recommend_pic;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getPreload() {
		return preload;
	}

	public void setPreload(String preload) {
		this.preload = preload;
	}

	public String getRestrict_region() {
		return restrict_region;
	}

	public void setRestrict_region(String restrict_region) {
		this.restrict_region = restrict_region;
	}

	/** "1" 为默认（内置）表情包 */
	public String getIsDefaultPackage() {
		return isDefaultPackage;
	}

	public void setIsDefaultPackage(String isDefaultPackage) {
		this.isDefaultPackage = isDefaultPackage;
	}

	public String getTab_type() {
		return tab_type;
	}

	public void setTab_type(String tab_type) {
		this.tab_type = tab_type;
	}

	public String getPathofchatIcon() {
		return pathofchatIcon;
	}

	public void setPathofchatIcon(String pathofchatIcon) {
		this.pathofchatIcon = pathofchatIcon;
	}

	/** 本地已下载 */
	public boolean isIshaddown() {
		return ishaddown;
	}

	public void setIshaddown(boolean ishaddown) {
		this.ishaddown = ishaddown;
	}

	/** 下载状态："0" 未下载，"1" 已下载，"2" 下载中 */
	public String getDownstate() {
		return downstate;
	}

	public void setDownstate(String downstate) {
		this.downstate = downstate;
	}

	/** 下载进度 */
	public float getDownloadpro() {
		return downloadpro;
	}

	public void setDownloadpro(float downloadpro) {
		this.downloadpro = downloadpro;
	}

	public String getAuthorGUID() {
		return authorGUID;
	}

	public void setAuthorGUID(String authorGUID) {
		this.authorGUID = authorGUID;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getAuthorIcon() {
		return authorIcon;
	}

	public void setAuthorIcon(String authorIcon) {
		this.authorIcon = authorIcon;
	}

	public String getAuthorDescription() {
		return authorDescription;
	}

	public void setAuthorDescription(String authorDescription) {
		this.authorDescription = authorDescription;
	}

	/** 包内表情（不存入本表，表情另存） */
	public List<Emoji> getEmojis() {
		return emojis;
	}

	public void setEmojis(List<Emoji> emojis) {
		this.emojis = emojis;
	}

	/**
	 * 从服务器取表情包详情（含表情列表），本地已有此包时标记为已下载
	 */
	public static void findByGUID(final Context context, String guid, final FindOneCallback callback) {
		new PackageApi().loadPackage(guid, new ResponseCallback<EmoticonPackage>(AsyncCallback.ExecType.UI) {
			@Override
			public void onData(EmoticonPackage data, long groupTag) {
				List<EmojiPackage> local = CacheDatabase.getInstance().findPackagesByGuid(data.getGuid());
				boolean downloaded = local != null && local.size() > 0;
				callback.onSuccess(EmojiConverter.toEmojiPackage(context, data, downloaded));
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				callback.onFailure(errorMessage);
			}
		});
	}

	/**
	 * 本地已下载的某作者的表情包
	 */
	public static void findByAuthor(String authorGuid, FindManyCallback callback) {
		try {
			List<EmojiPackage> list = EntityDao.getInstance(MelinkSdkHolder.getInstance().getContext())
					.findByColumn(EmojiPackage.class, "authorGUID", authorGuid);
			if (list == null) {
				callback.onFailure("query failed");
			} else {
				callback.onSuccess(list);
			}
		} catch (RuntimeException e) {
			callback.onFailure(e.getMessage());
		}
	}

	public interface FindOneCallback {
		void onSuccess(EmojiPackage emojiPackage);

		void onFailure(String errorMessage);
	}

	public interface FindManyCallback {
		void onSuccess(List<EmojiPackage> list);

		void onFailure(String errorMessage);
	}
}
