/*
 * The Application subclass for the app. It exposes itself through a static getter set in onCreate,
 * sets up the image loader with default options, keeps every activity that registers so that exit
 * can finish them all, and formats the current time that requests send.
 */
package com.dralavel.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dralavel.model.ImageOptionsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用程序：保存打开的界面，退出时逐个关闭
 */
public class MyApplication extends Application {
	/**
	 * This is null until onCreate runs, so getInstance must not be called before the application
	 * starts.
	 */
	private static MyApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageOptionsHelper.initImageLoaderConfiguration(ImageOptionsHelper.mDefaultOptions);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有保存的界面
	 */
	public void exit(Context context) {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * @return 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public String getCurrentTime() {
		// A new formatter is created on each call, so the worker threads that call this never
		// share one formatter.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
