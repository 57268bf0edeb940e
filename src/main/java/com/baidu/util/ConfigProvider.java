package com.baidu.util;

import android.content.Context;

import com.baidu.mobstat.bw;
import com.baidu.net.info.NetworkState;

/**
 * Holds the statistics config manager, one per application.
 */
public class ConfigProvider {
	private static volatile ConfigProvider sInstance;
	private final bw manager;

	private ConfigProvider(Context context) {
		manager = new bw(context.getApplicationContext());
	}

	public static ConfigProvider getInstance(Context context) {
		if (sInstance == null) {
			synchronized (ConfigProvider.class) {
				if (sInstance == null) {
					sInstance = new ConfigProvider(context);
				}
			}
		}
		return sInstance;
	}

	public bw getManager() {
		return manager;
	}

	/**
	 * The current network type: "wifi", the APN name, or null when unknown or offline.
	 */
	public static String getValue(Context context) {
		return new NetworkState(context).getApnType();
	}
}
