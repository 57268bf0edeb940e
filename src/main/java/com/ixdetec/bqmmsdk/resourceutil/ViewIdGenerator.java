package com.ixdetec.bqmmsdk.resourceutil;

import android.view.View;

/**
 * 代码建立的视图的 id
 */
public class ViewIdGenerator {

	/** 一个未被 aapt 使用的新 id */
	public static int nextId() {
		return View.generateViewId();
	}
}
