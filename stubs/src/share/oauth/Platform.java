/*
 * Stand-in for the share platforms' sign-in service (Weibo, Renren, Kaixin, Douban OAuth), which
 * can't be had here: signing in to a platform only records the choice on this device.
 */
package share.oauth;

import android.content.Context;

public class Platform {

	private static final String PREFS = "share_oauth";

	public static boolean isAuthorized(Context context, String platform) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(platform, false);
	}

	public static void authorize(Context context, String platform) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(platform, true).commit();
	}

	public static void removeAccount(Context context, String platform) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(platform).commit();
	}
}
