/*
 * Wraps android.util.Log so that debug and error lines print only when the application's console
 * switch is on.
 */
package fenvatro.middleware.util;

import fenvatro.middleware.app.FenvatroApp;

/**
 * 日志工具，仅当AndroidManifest里的Console为true时才输出
 */
public final class Log {

	private Log() {
	}

	/**
	 * Nothing prints before the application has read its meta-data.
	 */
	private static boolean console() {
		// The null check keeps calls made when there is no application instance from throwing.
		return FenvatroApp.getInstance() != null && FenvatroApp.getInstance().getConsole();
	}

	public static void d(String tag, String msg) {
		if (console())
			android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (console())
			android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (console())
			android.util.Log.e(tag, msg, tr);
	}
}
