/*
 * Converts between dp and pixels using the display density of the SDK's stored context, rounding
 * to the nearest whole value.
 */
package com.melvilia.gamesdk.common.utils;

import com.melvilia.gamesdk.pro.app.AppContextHolder;

public class DensityUtils {

	/**
	 * 将dp转为px单位，保证尺寸大小不变
	 */
	public static int dpToPx(float dpValue) {
		final float scale = AppContextHolder.getContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds half up for positive values: 10 dp at density 2.75 is
		// 27.5 + 0.5, giving 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int pxToDp(float pxValue) {
		final float scale = AppContextHolder.getContext().getResources()
				.getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
