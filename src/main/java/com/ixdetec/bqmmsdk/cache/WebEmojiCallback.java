package com.ixdetec.bqmmsdk.cache;

import com.ixdetec.bqmmsdk.bean.WebEmoji;

import java.util.List;

/**
 * 网络表情下载结果
 */
public interface WebEmojiCallback {
	/** 下载完成，表情已带本地路径 */
	void onDownloaded(List<WebEmoji> emojis);

	void onError(Exception e);
}
