package com.dralavel.util;

import android.widget.Toast;

import com.dralavel.application.MyApplication;

public class ShowUtil {
	public static void shortShow(String text) {
		Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
