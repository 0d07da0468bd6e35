/*
 * Lazily builds one shared BitmapUtils that caches in App's cache directory and decodes as
 * RGB_565. The first caller's context is kept, and later context arguments are ignored.
 */
package com.welsaro.automarket.user.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.welsaro.automarket.user.app.App;

public class BitmapHelp {

	private BitmapHelp() {
	}
	private static BitmapUtils bitmapUtils;
	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext, App.getCacheDirPath());
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
		return bitmapUtils;
	}
}
