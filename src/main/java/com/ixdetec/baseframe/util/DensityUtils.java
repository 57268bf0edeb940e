/*
 * Converts dp and sp sizes to pixels and reads the screen width. Every method except sp2px takes
 * its display metrics from the context held by the shared holder singleton, so that holder must
 * already have a context. sp2px uses the context the caller passes in. The int variants round the
 * float dp result.
 */
package com.ixdetec.baseframe.util;

import android.content.Context;
import android.util.TypedValue;

import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

/**
 * 屏幕相关.
 */
public final class DensityUtils {

	/**
	 * 根据给定的分辨率正常显示需要，将像素转换为屏幕的px值.<br/>
	 * DisplayMetrics类中属性density.
	 * 
	 * @param dp
	 *            需要转换的值
	 * @return px值
	 */
	public static int dp2px(float dp) {
		return Math.round(dp2pxFloat(dp));
	}

	public static float dp2pxFloat(float dp) {

		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				MelinkSdkHolder.getInstance().getContext().getResources().getDisplayMetrics());
	}

	/**
	 * The input is scaled by 0.96 before conversion, so 10dp is converted as 9.6dp; at density 2.0
	 * that gives 19.2, which rounds to 19 px.
	 */
	public static int dp2pxSmall(float dp) {

		return dp2px(dp * 0.96f);
	}

	public static float dp2pxSmallFloat(float dp) {

		return dp2pxFloat(dp * 0.96f);
	}

	/**
	 * 根据scaledDensity将sp值转换为px值（四舍五入）。
	 */
	public static int sp2px(Context context, float sp) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds non-negative values half up. For example, 15sp at
		// scale 1.5 gives 22.5 + 0.5 = 23.
		return (int) (sp * scale + 0.5f);
	}

	/**
	 * 返回宽度像素
	 */

	public static int getScreenWidth() {
		return MelinkSdkHolder.getInstance().getContext().getResources().getDisplayMetrics()
				.widthPixels;
	}
}
