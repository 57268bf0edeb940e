package com.ixdetec.bqmmsdk.cache;

import java.util.Locale;

/**
 * 界面语言：中文环境为 "Chinese"，其余为 "English"
 */
public class LanguageUtil {

	public static String getLanguage() {
		String language = Locale.getDefault().getLanguage();
		return "zh".equals(language) ? "Chinese" : "English";
	}
}
