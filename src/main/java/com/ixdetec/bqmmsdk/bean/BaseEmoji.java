package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;

/**
 * 表情与网络表情的共同部分
 */
public abstract class BaseEmoji implements Serializable {

	private static final long serialVersionUID = 1L;

	private String guid;
	private String mainImage;
	private String packageId;
	private String pathofImage;
	private String pathofThumb;
	private boolean isEmoji;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getMainImage() {
		return mainImage;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPathofImage() {
		return pathofImage;
	}

	public void setPathofImage(String pathofImage) {
		this.pathofImage = pathofImage;
	}

	public String getPathofThumb() {
		return pathofThumb;
	}

	public void setPathofThumb(String pathofThumb) {
		this.pathofThumb = pathofThumb;
	}

	/** 是否小表情（emoji 类），否则为大表情 */
	public boolean isEmoji() {
		return isEmoji;
	}

	public void setIsEmoji(boolean isEmoji) {
		this.isEmoji = isEmoji;
	}

	/** 是否网络表情（不属于已下载的表情包） */
	public boolean isWebEmoji() {
		return false;
	}
}
