// Stand-in for the Umeng analytics SDK (MobclickAgent), which can't be had here: an ad/statistics service; records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void setCatchUncaughtExceptions(boolean enabled) {}

	public static void setDebugMode(boolean debug) {}

	public static void openActivityDurationTrack(boolean track) {}

	public static void updateOnlineConfig(Context context) {}

	public static void onResume(Context context) {}

	public static void onPause(Context context) {}

	public static void onPageStart(String page) {}

	public static void onPageEnd(String page) {}
}
