package com.ixdetec.baseframe.util;

import android.app.Activity;

/**
 * Activity 工具
 */
public class ActivityUtils {

	/** 界面仍可用：不为空、未结束、未销毁 */
	public static boolean isAvailable(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}
}
