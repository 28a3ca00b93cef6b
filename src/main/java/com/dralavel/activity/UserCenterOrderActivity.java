package com.dralavel.activity;

/**
 * 我的订单 / 我的预约：extras "title" and "tag" ("myorder" or "myyuyue")
 */
public class UserCenterOrderActivity extends PagerActivity {

	@Override
	public void getIntentDate() {
		super.getIntentDate();
		tag = getIntent().getStringExtra("tag");
	}
}
