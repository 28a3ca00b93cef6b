package com.dralavel.activity;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends PagerActivity {

	@Override
	public void getIntentDate() {
		super.getIntentDate();
		tag = "mycollection";
		title_tv = "我的收藏";
	}
}
