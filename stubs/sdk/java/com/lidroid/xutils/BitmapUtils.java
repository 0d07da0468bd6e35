// Stand-in for xUtils 2 (BitmapUtils, the image loader), which can't be had here: fetches and decodes off the
// main thread, keeps the bytes in the cache dir, sets the image on the main thread; stubs.server as in HttpUtils.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private final File dir;
	private final Map<ImageView, String> wanted = new WeakHashMap<>();
	private final ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});
	private Bitmap.Config config = Bitmap.Config.ARGB_8888;
	private Drawable loading, failed;

	public BitmapUtils(Context context, String diskCachePath) {
		dir = diskCachePath != null ? new File(diskCachePath) : context.getCacheDir();
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		this.config = config;
	}

	public void configDefaultLoadingImage(Drawable drawable) {
		loading = drawable;
	}

	public void configDefaultLoadFailedImage(Drawable drawable) {
		failed = drawable;
	}

	public void display(final ImageView view, final String url) {
		view.setImageDrawable(loading);
		wanted.put(view, url);
		final Handler main = new Handler(Looper.getMainLooper());
		pool.execute(() -> {
			Bitmap bitmap = load(url);
			main.post(() -> {
				// A view reused for another url since keeps that one.
				if (!Objects.equals(url, wanted.get(view))) return;
				if (bitmap != null) view.setImageBitmap(bitmap);
				else view.setImageDrawable(failed);
			});
		});
	}

	private Bitmap load(String url) {
		if (url == null || url.isEmpty()) return null;
		File file = new File(dir, "xbitmap_" + Integer.toHexString(url.hashCode()));
		try {
			if (!file.exists()) {
				HttpURLConnection c = (HttpURLConnection) new URL(HttpUtils.target(url)).openConnection();
				c.setConnectTimeout(10000);
				c.setReadTimeout(10000);
				if (c.getResponseCode() != 200) return null;
				dir.mkdirs();
				// Each fetch writes its own file, so fetches of one url at once do not write over each other.
				File part = File.createTempFile(file.getName(), ".part", dir);
				try (InputStream in = c.getInputStream()) {
					Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				part.renameTo(file);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap == null) file.delete();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
