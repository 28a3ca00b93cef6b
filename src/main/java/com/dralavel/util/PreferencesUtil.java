/*
 * Stores and reads strings in one private preferences file named "dralavel".
 */
package com.dralavel.util;

import android.content.Context;

/**
 * 保存在同一个 SharedPreferences 文件中的键值
 */
public class PreferencesUtil {
	private static final String FILE_NAME = "dralavel";

	public static void saveString(Context context, String key, String value) {
		// commit writes the value synchronously, so a read right after this sees it.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
