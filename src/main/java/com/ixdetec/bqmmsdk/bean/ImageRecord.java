package com.ixdetec.bqmmsdk.bean;

import java.util.Date;

/**
 * 按地址缓存的图片（表 ImageRecord，按 urlHash 查找），文件在 images/&lt;目录&gt;/&lt;文件名&gt;
 */
public class ImageRecord {

	private int id;
	private String url;
	private int urlHash;
	/** 1 为 png，2 为 gif */
	private int type;
	/** "CACHE" 或 "STORAGE" */
	private String stance;
	private Date accessTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUrlHash() {
		return urlHash;
	}

	public void setUrlHash(int urlHash) {
		this.urlHash = urlHash;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStance() {
		return stance;
	}

	public void setStance(String stance) {
		this.stance = stance;
	}

	public Date getAccessTime() {
		return accessTime;
	}

	public void setAccessTime(Date accessTime) {
		this.accessTime = accessTime;
	}

	/** 缓存子目录：按地址哈希的高 8 位分散 */
	public String getLocalDirName() {
		return Integer.toHexString(urlHash >>> 24);
	}

	/** 缓存文件名：地址哈希加类型后缀 */
	public String getLocalFileName() {
		String suffix = type == 2 ? ".gif" : type == 1 ? ".png" : "";
		return Integer.toHexString(urlHash) + suffix;
	}
}
