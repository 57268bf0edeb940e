package com.ixdetec.bqmmsdk.resourceutil;

/**
 * 运行时算出的尺寸（像素），SDK 初始化时写入
 */
public class ResourceDimens {

	/** 默认内边距，8dp */
	public static int defaultPadding;
}
