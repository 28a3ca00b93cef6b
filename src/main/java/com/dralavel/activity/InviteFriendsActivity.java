/*
 * Shows four share targets and sends the same title, invitation text and download link through
 * each one: a WeChat chat or Moments post through WeixinOpen, a QQ share through the Tencent SDK,
 * or an SMS draft. Each screen registers itself with MyApplication so a global exit can finish it.
 * It also reports every resume and pause to the Umeng analytics agent so sessions are counted.
 */
package com.dralavel.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.dralavel.R;
import com.dralavel.application.MyApplication;
import com.dralavel.bean.WeixinOpen;
import com.dralavel.util.Config;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

/**
 * 邀请好友：分享程序下载页
 */
public class InviteFriendsActivity extends Activity implements OnClickListener {
	String shareTitle = "定制公交";
	String shareContent = "我在用定制公交上下班，邀请你一起来预约订购";
	/**
	 * The shared link is Config.Download, which is built on Config.SERVER, so moving the server
	 * also moves the link.
	 */
	String shareUrl = Config.Download;
	Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		MyApplication.getInstance().addActivity(this);
		findViewById(R.id.wx).setOnClickListener(this);
		findViewById(R.id.friends_circle).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.message).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wx:
			// Flag 0 sends to a single WeChat chat and flag 1 posts to Moments; WeixinOpen treats
			// any value other than 0 as Moments.
			WeixinOpen.getInstance().wechatShare(0, shareTitle, shareContent, shareUrl);
			break;
		case R.id.friends_circle:
			WeixinOpen.getInstance().wechatShare(1, shareTitle, shareContent, shareUrl);
			break;
		case R.id.qq:
			// A new Tencent instance is created on every QQ click and kept in mTencent, replacing
			// the previous one.
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareTitle);
			params.putString("summary", shareContent);
			params.putString("targetUrl", shareUrl);
			// All three callbacks are empty, so success, error and cancel all return to this
			// screen with no message.
			mTencent.shareToQQ(this, params, new IUiListener() {
				public void onComplete(Object response) {
				}

				public void onError(UiError e) {
				}

				public void onCancel() {
				}
			});
			break;
		case R.id.message:
			// The smsto: URI names no recipient, so the SMS app opens with only the body filled in
			// and the user picks the contact.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			// The body is the invitation text, two spaces, then the download URL.
			sendIntent.putExtra("sms_body", shareContent + "  " + shareUrl);
			startActivity(sendIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause must stay paired with the agent's calls or session times come out
		// wrong.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
