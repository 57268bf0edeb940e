package com.ixdetec.baseframe.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 下载地址处理
 */
public class UrlUtils {

	/** 下载前使用的地址：去掉首尾空白并编码 */
	public static String toRealUrl(String url) {
		return encodeUrl(url == null ? null : url.trim());
	}

	/**
	 * 把地址中的非ASCII字符和空格按UTF-8百分号编码，其余字符（含已有的%xx）保持不变
	 */
	public static String encodeUrl(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 0x7f) {
				int end = i + 1;
				if (Character.isHighSurrogate(c) && end < url.length()) {
					end++;
				}
				try {
					sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(url, i, end);
				}
				i = end - 1;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
