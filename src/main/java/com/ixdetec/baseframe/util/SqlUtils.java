package com.ixdetec.baseframe.util;

/**
 * SQL 字符串工具
 */
public class SqlUtils {

	/**
	 * 转义放在单引号中的值：单引号写成两个；null 视为空串
	 */
	public static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("'", "''");
	}
}
