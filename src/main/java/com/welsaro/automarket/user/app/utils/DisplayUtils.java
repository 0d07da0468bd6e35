package com.welsaro.automarket.user.app.utils;

import com.welsaro.automarket.user.app.App;

public class DisplayUtils {

	/**
	 * dp to pixels on the App context's screen density, rounded.
	 */
	public static int dip2px(float dip) {
		float density = App.context().getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

}
