/*
 * Hands out the Universal Image Loader singleton and initializes it with the default configuration
 * on first use.
 */
package com.welsaro.automarket.user.app.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoadUtil {

	/**
	 * The shared ImageLoader, given the default configuration on the first call.
	 */
	public static synchronized ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The method is synchronized, so two first callers cannot both initialize the loader. The
		// application context is passed so the loader never holds an Activity.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}

}
