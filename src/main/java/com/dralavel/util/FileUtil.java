/*
 * Gives the image cache folder "images" under the app's cache directory and creates it if it is
 * missing.
 */
package com.dralavel.util;

import com.dralavel.application.MyApplication;

import java.io.File;

public class FileUtil {
	/**
	 * @return 图片缓存目录
	 */
	public static File getBitmapCacheFile() {
		File file = new File(MyApplication.getInstance().getCacheDir(), "images");
		file.mkdirs();
		return file;
	}
}
