package com.ixdetec.bqmmsdk.bean;

/**
 * 网络表情（按 guid 与地址直接显示的贴图）
 */
public class WebEmoji extends BaseEmoji {

	private static final long serialVersionUID = 1L;

	private boolean is_animated;
	private boolean webEmoji;

	/** 是否动图 */
	public boolean getIs_animated() {
		return is_animated;
	}

	public void setIs_animated(boolean is_animated) {
		this.is_animated = is_animated;
	}

	public void setWebEmoji(boolean webEmoji) {
		this.webEmoji = webEmoji;
	}

	@Override
	public boolean isWebEmoji() {
		return webEmoji;
	}
}
