package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;

/**
 * 网络动图缓存记录（表 WebGifInfo）
 */
public class WebGifInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String gifGuid;
	private String packageGuid;
	private long lastVisitTime;
	private int gifFrameCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGifGuid() {
		return gifGuid;
	}

	public void setGifGuid(String gifGuid) {
		this.gifGuid = gifGuid;
	}

	public String getPackageGuid() {
		return packageGuid;
	}

	public void setPackageGuid(String packageGuid) {
		this.packageGuid = packageGuid;
	}

	public long getLastVisitTime() {
		return lastVisitTime;
	}

	public void setLastVisitTime(long lastVisitTime) {
		this.lastVisitTime = lastVisitTime;
	}

	public int getGifFrameCount() {
		return gifFrameCount;
	}

	public void setGifFrameCount(int gifFrameCount) {
		this.gifFrameCount = gifFrameCount;
	}


}
