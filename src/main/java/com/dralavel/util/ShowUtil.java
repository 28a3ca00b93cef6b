package com.dralavel.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dralavel.application.MyApplication;

public class ShowUtil {
	public static void shortShow(String text) {
		Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
		// A worker thread prepares a looper for its toast and then loops; once the toast is over,
		// that looper quits, so Looper.loop returns and the thread ends.
		final Looper looper = Looper.myLooper();
		if (looper != Looper.getMainLooper()) {
			new Handler(looper).postDelayed(new Runnable() {
				@Override
				public void run() {
					looper.quit();
				}
			}, 3000);
		}
	}
}
