package com.ixdetec.bqmmsdk.resourceutil;

/**
 * SDK 常量
 */
public class ResourceConstants {

	/** 日志前缀 */
	public static final String LOG_PREFIX = "BQMM: ";
}
