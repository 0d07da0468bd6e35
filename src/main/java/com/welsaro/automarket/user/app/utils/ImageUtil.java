package com.welsaro.automarket.user.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welsaro.automarket.user.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 压缩、保存图片
 */
public class ImageUtil {

	/**
	 * @title 压缩图片
	 * @param imageFilePath
	 * @param dw
	 * @param dh
	 * @return
	 */
	public static Bitmap resizeImage(String imageFilePath, int dw, int dh) {
		// Returns null for an empty path or an undecodable file.
		Bitmap resizeImageBitmap = null;
		if (TextUtils.isEmpty(imageFilePath)) {

		} else {
        
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// The first pass fills outWidth and outHeight without allocating pixels.
			bmpFactoryOptions.inJustDecodeBounds = true;
			// Only read the image bounds
			BitmapFactory.decodeFile(imageFilePath,
					bmpFactoryOptions);
			// bmpFactoryOptions.outHeight就是图片的高度，bmpFactoryOptions.outWidth就是图片的宽度
			int heightRatio = (int) Math
					.ceil(bmpFactoryOptions.outHeight / (float) dh);
			// Ratios round up, e.g. 4000x3000 into 800x600 gives 5 and 5. A zero dw or dh gives
			// Infinity, cast to Integer.MAX_VALUE.
			int widthRatio = (int) Math
					.ceil(bmpFactoryOptions.outWidth / (float) dw);
			Log.v("HEIGHTRATIO", "" + heightRatio);
			Log.v("WIDTHRATIO", "" + widthRatio);
			// Decide whether to use heightratio or widthratio as inSampleSize
			// value; the larger of the two is picked.
			if (heightRatio > 1 && widthRatio > 1) {
				// Subsamples only when both ratios exceed 1. The decoder may round inSampleSize
				// down to a power of two.
				if (heightRatio > widthRatio) {
					// If inSampleSize > 1, the decoder will subsample the
					// original image,
					// * returning a smaller image to save memory.
					// The sample size is the number of pixels in either
					// dimension that correspond
					// to a single pixel in the decoded bitmap.
					bmpFactoryOptions.inSampleSize = heightRatio;
				} else {
					bmpFactoryOptions.inSampleSize = widthRatio;
				}
			}

			// Decode the Bitmap into the returned variable using the adjusted
			// options
			// * (inSampleSize).
			bmpFactoryOptions.inJustDecodeBounds = false;
			// The second pass must clear inJustDecodeBounds, or no bitmap is returned.
			resizeImageBitmap = BitmapFactory.decodeFile(imageFilePath,
					bmpFactoryOptions);
		}

		return resizeImageBitmap;
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			// Null if the file is missing or the data can't be decoded.
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * @title 压缩图片后保存图片
	 * @param resizeImageBitmap
	 */
	public static String resizeImageToFile(Bitmap resizeImageBitmap) {

		String path = null;
		// A null bitmap yields a null path and writes nothing.
		if (resizeImageBitmap != null) {
			FileOutputStream out = null;
			try {
				// A random name means every call writes a new PNG into the cache dir. Quality 100
				// has no effect on lossless PNG.
				File file = new File(App.getCacheDirPath(), UUID.randomUUID()
						+ ".png");
				out = new FileOutputStream(file);
				resizeImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				path = file.getAbsolutePath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(App.context(), "保存文件失败", Toast.LENGTH_LONG).show();
			} finally {
				try {
					if (null != out) {
						// The path is still returned even if flush or close fails.
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}
}
