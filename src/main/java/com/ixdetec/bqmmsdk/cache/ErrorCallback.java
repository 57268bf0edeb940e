package com.ixdetec.bqmmsdk.cache;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * 表情下载结果
 */
public interface ErrorCallback {
	/** 下载完成，表情已带本地路径 */
	void onDownloaded(List<Emoji> emojis);

	void onError(Exception e);
}
