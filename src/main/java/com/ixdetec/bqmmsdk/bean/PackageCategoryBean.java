package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商店分类（一组表情包）
 */
public class PackageCategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String guid;
	private String categoryName;
	private String codeField;
	private Boolean active;
	private List<EmojiPackage> emojiPackages;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCodeField() {
		return codeField;
	}

	public void setCodeField(String codeField) {
		this.codeField = codeField;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public List<EmojiPackage> getEmojiPackages() {
		return emojiPackages;
	}

	public void setEmojiPackages(List<EmojiPackage> emojiPackages) {
		this.emojiPackages = emojiPackages;
	}


}
