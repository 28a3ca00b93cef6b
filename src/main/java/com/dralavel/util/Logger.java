/*
 * Writes info messages to logcat under the fixed tag "dralavel".
 */
package com.dralavel.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "dralavel";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
