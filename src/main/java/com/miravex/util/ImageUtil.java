/*
 * Writes bitmaps as PNG files into the app's cache directory. getInstance replaces the static
 * instance on every call and stores the application context in it. writeToCacheDir reads that
 * instance, so getInstance must have run at least once before the first write.
 */
package com.miravex.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	private static ImageUtil instance;

	private Context context;

	private ImageUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ImageUtil getInstance(Context context) {
		instance = new ImageUtil(context);
		return instance;
	}

	/**
	 * 把图片以PNG格式写入缓存目录，返回文件路径；写入失败时返回null
	 */
	public static String writeToCacheDir(Bitmap bitmap, String name) {
		// A name of "logo" becomes logo.png in the cache directory, and an existing file with that
		// name is overwritten.
		File file = new File(instance.context.getCacheDir(), name + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}
}
