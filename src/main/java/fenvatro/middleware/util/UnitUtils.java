/*
 * Converts sizes between dp, px and sp using the display metrics of the given context.
 */
package fenvatro.middleware.util;

import android.content.Context;

/**
 * 尺寸单位换算
 */
public final class UnitUtils {

	private UnitUtils() {
	}

	/**
	 * dp转px，四舍五入
	 */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds the result: at density 1.5, 3 dp is 4.5 + 0.5, giving
		// 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * px转dp，四舍五入
	 */
	public static int px2dp(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 把dp值换算成同样大小的sp值，用于setTextSize
	 */
	public static float dp2sp(Context context, float dp) {
		// scaledDensity is density times the font scale. At font scale 1 this returns dp
		// unchanged, and at 1.3 it returns dp / 1.3, which keeps the pixel size fixed.
		return dp * context.getResources().getDisplayMetrics().density
				/ context.getResources().getDisplayMetrics().scaledDensity;
	}
}
