/*
 * Turns hex color strings given without the leading # into ARGB ints, and pairs of them into a
 * ColorStateList for button-like states.
 */
package fenvatro.middleware.util;

import android.content.res.ColorStateList;
import android.graphics.Color;

public class ColorUtils {
	/**
	 * 获得颜色选择器
	 *
	 * @param normal
	 *            普通状态下的背景颜色
	 * @param selected
	 *            高亮状态下的背景颜色
	 */
	public static ColorStateList getSeletorColor(String normal, String selected) {
		int[][] states = new int[][] { new int[]{android.R.attr.state_focused}, // focused
				new int[]{android.R.attr.state_pressed},    // pressed
				new int[]{android.R.attr.state_selected},    // selected
				new int[]{android.R.attr.state_checked},     // checked
				new int[]{}                                // default
		};

		// Each color pairs with the state set at the same index; the empty default set is last so
		// the four highlight states match first.
		int[] colors = new int[] { getColor("#" + selected), getColor("#" + selected), getColor("#" + selected), getColor("#" + selected), getColor("#" + normal), };

		return new ColorStateList(states, colors);
	}

	/**
	 * 获得颜色，解析失败时返回-1
	 */
	public static int getColor(String color) {
		// -1 is also opaque white, so a failed parse looks the same as "#FFFFFFFF".
		int result = -1;

		try {
			result = Color.parseColor(color);
		} catch (Exception ex) {
		}

		return result;
	}
}
