package com.ixmelix.app.lib.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "LogUtil";

	public static void e(String msg) {
		e(TAG, msg);
	}

	/**
	 * Log refuses a null message, so null is written as "null".
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

}
