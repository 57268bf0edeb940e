/*
 * Reads configuration strings through the bw manager taken from ConfigProvider. readConfig looks
 * up the "upc" and "isc" entries for an app key, and readDefaultValue reads the manager's default
 * entry.
 */
package com.baidu.util;

import android.content.Context;

import com.baidu.mobstat.bw;

public class ConfigReader {
	public static class ConfigValues {
		public String upc;
		public String isc;
	};

	/**
	 * Each field stays null when its lookup returns null, so callers must allow for either one
	 * being missing.
	 */
	public static ConfigValues readConfig(Context context, String appKey) {
		bw configManager = getConfigManager(context);
		ConfigValues configValues = new ConfigValues();
		bw.a uacConfig = configManager.a(appKey, "upc");
		if (uacConfig != null)
			configValues.upc = uacConfig.k();
		bw.a taConfig = null;
		taConfig = configManager.a(appKey, "isc");
		if (taConfig != null)
			configValues.isc = taConfig.k();
		return configValues;
	}

	public static String readDefaultValue(Context context) {
		bw configManager = getConfigManager(context);
		String val = null;
		bw.a defaultValue = configManager.a();
		// Returns null when the manager has no default entry.
		if (defaultValue != null)
			val = defaultValue.k();
		return val;
	}

	private static bw getConfigManager(Context context) {
		// result is unused; called before the instance is fetched
		ConfigProvider.getValue(context);
		ConfigProvider config = ConfigProvider.getInstance(context);
		return config.getManager();
	}
}
