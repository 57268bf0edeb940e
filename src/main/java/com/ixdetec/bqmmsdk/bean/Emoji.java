package com.ixdetec.bqmmsdk.bean;

import com.ixdetec.sop.api.models.open.modelinfos.Tags;

import java.util.List;

/**
 * 表情（表 Emoji，列名即字段名）
 */
public class Emoji extends BaseEmoji {

	private static final long serialVersionUID = 1L;

	private int id;
	private String emoCode;
	private String emoText;
	private String thumbail;
	private String isDefaultEmoji;
	private List<Tags> tags;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEmoCode() {
		return emoCode;
	}

	public void setEmoCode(String emoCode) {
		this.emoCode = emoCode;
	}

	public String getEmoText() {
		return emoText;
	}

	public void setEmoText(String emoText) {
		this.emoText = emoText;
	}

	public String getThumbail() {
		return thumbail;
	}

	public void setThumbail(String thumbail) {
		this.thumbail = thumbail;
	}

	/** "1" 为默认（内置）表情 */
	public String getIsDefaultEmoji() {
		return isDefaultEmoji;
	}

	public void setIsDefaultEmoji(String isDefaultEmoji) {
		this.isDefaultEmoji = isDefaultEmoji;
	}

	public List<Tags> getTags() {
		return tags;
	}

	public void setTags(List<Tags> tags) {
		this.tags = tags;
	}
}
