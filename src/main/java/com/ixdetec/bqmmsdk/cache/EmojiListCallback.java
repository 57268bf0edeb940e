package com.ixdetec.bqmmsdk.cache;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * 按表情码取表情的结果：与所给码同序，未知的码为只带码的空表情
 */
public interface EmojiListCallback {
	void onSuccess(List<Emoji> emojis);

	void onError(Exception e);
}
