/*
 * Deprecated wrapper that returns the network-state string straight from ConfigProvider.getValue.
 */
package com.baidu.util;

import android.content.Context;

@Deprecated
public class NetworkCheck {
	private static final String TAG = NetworkCheck.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	@Deprecated
	public static String getNetworkState(Context context) {
		return ConfigProvider.getValue(context);
	}
	

}
