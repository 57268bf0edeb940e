package com.ixdetec.baseframe.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class Logger {

	/** 调试模式：打印SQL等调试信息 */
	public static boolean DEBUG = false;

	private static final String TAG = "BQMM";

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logError(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
