/*
 * Profile screen that loads the logged-in user's details and lets them change their avatar or open
 * the edit screens. Network calls run on plain worker threads and store their results in fields.
 * They then post a message to a handler on the main thread, which copies those fields into the
 * views. An avatar change goes through a picker dialog, then the gallery or camera, then a 150×150
 * crop. The cropped image is JPEG-compressed, Base64-encoded and uploaded. Logging out clears
 * cookies and resets the stored userid to "0".
 */
package com.dralavel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavel.R;
import com.dralavel.application.MyApplication;
import com.dralavel.util.HttpHelper;
import com.dralavel.util.Logger;
import com.dralavel.util.PreferencesUtil;
import com.dralavel.util.ShowUtil;
import com.dralavel.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class MyCenterActivity extends Activity implements View.OnClickListener {
	ImageView back, head_icon;
	TextView title, name_tv, sex_tv, mybirthday_tv, phone_tv;
	Button exsit_login;
	RelativeLayout setpwd_layout, mynamelayout, mysex_layout, mybirthday_layout;
	/**
	 * tp holds the Base64 avatar sent by the upload, and headIcon_path holds the image URL the
	 * server returns after it.
	 */
	String userid, headIcon_path, tp;
	private Bitmap bitmap_head;
	private Handler handler;
	/**
	 * Written by the worker thread in userInfoResponse and read on the main thread when message 3
	 * arrives.
	 */
	String name, sex, birthday, phone, head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycenter);
		MyApplication.getInstance().addActivity(this);

		initView();
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("个人资料");
		exsit_login = (Button) findViewById(R.id.exsit_login);
		exsit_login.setOnClickListener(this);
		head_icon = (ImageView) findViewById(R.id.head_icon);
		head_icon.setOnClickListener(this);
		name_tv = (TextView) findViewById(R.id.name_tv);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		mybirthday_tv = (TextView) findViewById(R.id.mybirthday_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		setpwd_layout = (RelativeLayout) findViewById(R.id.setpwd_layout);
		setpwd_layout.setOnClickListener(this);
		mynamelayout = (RelativeLayout) findViewById(R.id.mynamelayout);
		mynamelayout.setOnClickListener(this);
		mysex_layout = (RelativeLayout) findViewById(R.id.mysex_layout);
		mysex_layout.setOnClickListener(this);
		mybirthday_layout = (RelativeLayout) findViewById(R.id.mybirthday_layout);
		mybirthday_layout.setOnClickListener(this);
		// The default "0" is what the UserInfo check treats as not logged in, and the avatar
		// upload sends this field as it is.
		userid = PreferencesUtil.getString(this, "userid", "0");

		// Built on the main thread, so both cases may update views. Case 100 shows the newly
		// uploaded avatar, and case 3 fills every profile field.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:
					// An empty URL is skipped, so the old avatar stays when the server returns no
					// imgurl.
					if (headIcon_path != null && !"".equals(headIcon_path)) {
						ImageLoader.getInstance().displayImage(headIcon_path, head_icon);
					}
					break;
				case 3:
					if (head != null && !"".equals(head)) {
						ImageLoader.getInstance().displayImage(head, head_icon);// 用户头像
					}
					name_tv.setText(name);
					sex_tv.setText(sex);
					mybirthday_tv.setText(birthday);
					phone_tv.setText(phone);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * A new thread starts on every resume, so the network call in getUserInfoData never blocks the
	 * UI thread.
	 */
	public void getUserInfo() {
		UserInfo userinfo = new UserInfo();
		Thread thread = new Thread(userinfo);
		thread.start();
	}

	class UserInfo implements Runnable {
		@Override
		public void run() {
			// A null, empty or "0" userid means nobody is logged in, so no request is made.
			// Looper.prepare gives this worker thread a queue, and Looper.loop then processes it
			// until the toast is over.
			if (userid == null || "".equals(userid) || "0".equals(userid)) {
				Looper.prepare();
				ShowUtil.shortShow("请登录...");
				Looper.loop();
			} else {
				getUserInfoData();
			}
		}
	}

	public void getUserInfoData() {
		String time = MyApplication.getInstance().getCurrentTime();
		String URL = StringUtil.getUrlPath("GetUserInfoByUserID");
		// This local userid hides the field and re-reads preferences, so it picks up any change
		// made since initView.
		String userid = PreferencesUtil.getString(this, "userid", "0");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		map.put("time", time);
		map.put("v", "1");
		try {
			// This is a blocking POST on the worker thread. Any failure is only printed, so no
			// message is sent and the views keep their current text.
			String result = HttpHelper.Post(URL, map);
			userInfoResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void userInfoResponse(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// optInt yields 0 when status is missing. Any status other than 101 is ignored without
			// a message.
			int status = jsonObject.optInt("status");
			if (101 == status) { // 成功
				JSONObject userInfo = jsonObject.getJSONObject("userInfo");
				head = userInfo.optString("avatarImg");// 头像
				name = userInfo.optString("realName");// 用户名
				sex = userInfo.optString("sexName");// 性别
				birthday = userInfo.optString("birth");// 生日
				phone = userInfo.optString("tel");
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_icon:
			modifyHeadIcon();
			break;
		case R.id.mynamelayout:
			Intent i_name = new Intent(this, ChangeNameActivity.class);
			startActivity(i_name);
			break;
		case R.id.mysex_layout:
			Intent i_sex = new Intent(this, ChangeSexActivity.class);
			startActivity(i_sex);
			break;
		case R.id.mybirthday_layout:
			Intent i_birthday = new Intent(this, ChangeBirthdayActivity.class);
			startActivity(i_birthday);
			break;
		case R.id.setpwd_layout:
			Intent i_setpwd = new Intent(this, PagerActivity.class);
			i_setpwd.putExtra("title", "修改密码");
			i_setpwd.putExtra("name", "changePwd");
			startActivity(i_setpwd);
			break;
		case R.id.exsit_login:
			CookieSyncManager.createInstance(getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
			PreferencesUtil.saveString(this, "userid", "0");
			finish();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改头像
	 */
	public void modifyHeadIcon() {
		// Index 0 of this array opens the gallery, and index 1 opens the camera, matching the item
		// check below.
		final CharSequence[] items = { getString(R.string.photo_ablum), getString(R.string.take_picture) };
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle(getString(R.string.choose_picture))
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 这里item是根据选择的方式
						if (item == 0) {// 选择本地照片
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, 10);
						} else {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes the full photo to head.jpg in the external storage
							// root, which the result for request 20 reads back.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
							startActivityForResult(intent, 20);
						}
					}
				}).create();
		dlg.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 (gallery) and request 20 (camera) both feed cropPhoto. Its result returns as
		// request 30, which starts the upload. A result other than RESULT_OK does nothing.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			cropPhoto(uri);
		} else if (requestCode == 20 && resultCode == RESULT_OK) {
			File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
			Uri uri = Uri.fromFile(temp);
			cropPhoto(uri);
		} else if (requestCode == 30 && resultCode == RESULT_OK) {
			// The crop screen puts the bitmap in the "data" extra because cropPhoto asks for
			// return-data.
			Bundle extras = data.getExtras();
			bitmap_head = extras.getParcelable("data");
			if (bitmap_head != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// At quality 40, a 150×150 crop gives a small byte array to send as a form field.
				bitmap_head.compress(Bitmap.CompressFormat.JPEG, 40, baos);// 质量压缩，把压缩后的数据存放到baos中
				byte[] bytes = baos.toByteArray();
				// With Base64.DEFAULT flags, the encoded string is wrapped with line breaks.
				tp = Base64.encodeToString(bytes, Base64.DEFAULT);
				updateHeadIconTask();
			}
		}
	}

	/**
	 * The upload uses a separate thread because HttpHelper.Post blocks.
	 */
	public void updateHeadIconTask() {
		UpdateHeadIcon task = new UpdateHeadIcon();
		Thread thread = new Thread(task);
		thread.start();
	}

	class UpdateHeadIcon implements Runnable {
		@Override
		public void run() {
			doUpdateHeadIconData();
		}
	}

	public void doUpdateHeadIconData() {
		String time = MyApplication.getInstance().getCurrentTime();
		String URL = StringUtil.getUrlPath("UpdateUserHeadImageNew");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		map.put("imgstream", tp);
		map.put("time", time);
		map.put("v", "1");
		try {
			String result = HttpHelper.Post(URL, map);
			updateHeadIconResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateHeadIconResponse(String result) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			// getInt throws when status is missing. The catch below then runs before
			// Looper.prepare, so no toast appears.
			int status = jsonObj.getInt("status");
			// Prepares a Looper on this worker thread before either toast. Looper.loop at the end
			// blocks this thread until its looper quits when the toast is over.
			Looper.prepare();
			if (101 == status) {
				ShowUtil.shortShow("修改成功!");
				// optString yields an empty string when imgurl is absent, which case 100 then
				// skips.
				headIcon_path = jsonObj.optString("imgurl");// 头像
				Logger.i("headIcon_path:" + headIcon_path);
				Message msg = new Message();
				msg.what = 100;
				handler.sendMessage(msg);
			} else {
				ShowUtil.shortShow("修改失败!");
			}
			Looper.loop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void cropPhoto(Uri uri) {
		// The crop is set to a 1:1 aspect and a 150×150 output. The result returns to
		// onActivityResult as request 30.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 30);
	}

	@Override
	protected void onResume() {
		// The profile is fetched again on every resume, so values edited in the Change*Activity
		// screens appear on return.
		getUserInfo();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with MobclickAgent.onResume so Umeng can close this activity's session.
		MobclickAgent.onPause(this);
	}
}
