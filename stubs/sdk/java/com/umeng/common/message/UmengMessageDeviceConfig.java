// Stand-in for the Umeng push SDK (device info), which can't be had here: the app's version from the package manager.
package com.umeng.common.message;

import android.content.Context;
import android.content.pm.PackageInfo;

public class UmengMessageDeviceConfig {
	public static String getAppVersionCode(Context context) {
		PackageInfo info = info(context);
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = info(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo info(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
