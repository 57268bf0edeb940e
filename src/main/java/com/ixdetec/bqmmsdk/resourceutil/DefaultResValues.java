package com.ixdetec.bqmmsdk.resourceutil;

/**
 * 颜色的默认值，按 DEFAULT_COLOR_&lt;资源名大写&gt; 反射读取；同名颜色资源优先
 */
public class DefaultResValues {

	public static final int DEFAULT_COLOR_BQMM_UI_IMAGE_BG = 0xFFF2F2F2;
	public static final int DEFAULT_COLOR_BQMM_MESSAGE_TIP_BACKGROUND_COLOR = 0xFFE5E5E5;
	public static final int DEFAULT_COLOR_BQMM_MESSAGE_TIP_TEXT_COLOR_1 = 0xFF999999;
	public static final int DEFAULT_COLOR_BQMM_MESSAGE_TIP_TEXT_COLOR_2 = 0xFF24B4E8;
}
