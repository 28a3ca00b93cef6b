/*
 * Sets up the shared pager screen for the data overview by setting the "datatotal" tag and the
 * page title after the parent's own intent handling.
 */
package com.dralavel.activity;

/**
 * 数据总览
 */
public class DataTotalActivity extends PagerActivity {

	@Override
	public void getIntentDate() {
		super.getIntentDate();
		tag = "datatotal";
		title_tv = "数据总览";
	}
}
