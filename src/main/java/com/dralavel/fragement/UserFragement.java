/*
 * Shows the user's account page, sends clicks to login or account screens, and fills in profile
 * and update-hint data fetched on background threads. The inflated view is cached and reused, so
 * listeners, the Handler and the one config request are set up only on first inflation. onResume
 * rereads the stored user id; a null, empty or "0" id means nobody is logged in, otherwise a
 * worker thread fetches the profile. Worker threads write shared fields (version, phone,
 * head_path) and then post message 100 or 101 to the Handler, which applies the change to the UI.
 */
package com.dralavel.fragement;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavel.R;
import com.dralavel.activity.DataTotalActivity;
import com.dralavel.activity.InviteFriendsActivity;
import com.dralavel.activity.LoginActivity;
import com.dralavel.activity.MyCenterActivity;
import com.dralavel.activity.MyCollectionActivity;
import com.dralavel.activity.SystemSetActivity;
import com.dralavel.activity.UserCenterOrderActivity;
import com.dralavel.application.MyApplication;
import com.dralavel.bean.AppVersion;
import com.dralavel.util.HttpHelper;
import com.dralavel.util.Logger;
import com.dralavel.util.PreferencesUtil;
import com.dralavel.util.ShowUtil;
import com.dralavel.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户界面
 * 
 */
@SuppressLint("NewApi")
public class UserFragement extends Fragment implements View.OnClickListener {
	/** 我的订单 **/
	RelativeLayout my_order_layout;
	/** 我的预约 **/
	RelativeLayout yuyue_layout;
	/** 用户头像 **/
	ImageView user_icon;
	/** 登录 **/
	TextView login_tv;
	/** 数据总览 **/
	RelativeLayout data_total_layout;
	/** 系统设置 **/
	RelativeLayout system_set_layout;
	/**
	 * Kept across onCreateView calls, so a recreated view hierarchy reuses the same widgets and
	 * listeners instead of inflating again.
	 */
	private View rootView;

	RelativeLayout invent_friends_layout;
	/**
	 * Refreshed from preferences on every onResume; the click handlers and UserInfo read it to
	 * decide whether a user is logged in.
	 */
	String userid;
	/**
	 * Set by configResponse on the config worker thread, only when the server answers with status
	 * 101.
	 */
	AppVersion version;
	/**
	 * Stays null if the package lookup in getCurrentVersion fails.
	 */
	String currentVersion = null;
	/**
	 * Written by userInfoResponse on a worker thread just before message 101, which the Handler
	 * then reads.
	 */
	String phone;
	String head_path;
	/** 我的收藏 */
	RelativeLayout my_collect_layout;
	String userName;
	/** 系统设置红点 */
	ImageView point;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 如果缓存的rootView不为空，则需要从它的父容器中移除，不然会发生这个rootview已经有parent的错误。
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// Only the first creation inflates, registers views and starts the config request, so
			// the version check runs once per fragment instance, not once per view recreation.
			rootView = inflater.inflate(R.layout.user_fragment, null);
			registerView(rootView);
			getConfigData();
		}
		return rootView;
	}

	/**
	 * 初始化界面控件
	 */
	public void registerView(View v) {
		login_tv = (TextView) v.findViewById(R.id.login_tv);
		login_tv.setOnClickListener(this);
		my_order_layout = (RelativeLayout) v
				.findViewById(R.id.my_order_layout);
		my_order_layout.setOnClickListener(this);
		yuyue_layout = (RelativeLayout) v.findViewById(R.id.yuyue_layout);
		yuyue_layout.setOnClickListener(this);
		user_icon = (ImageView) v.findViewById(R.id.user_icon);
		user_icon.setOnClickListener(this);
		data_total_layout = (RelativeLayout) v
				.findViewById(R.id.data_total_layout);
		data_total_layout.setOnClickListener(this);
		system_set_layout = (RelativeLayout) v
				.findViewById(R.id.system_set_layout);
		system_set_layout.setOnClickListener(this);

		invent_friends_layout = (RelativeLayout) v
				.findViewById(R.id.invent_friends_layout);
		invent_friends_layout.setOnClickListener(this);

		my_collect_layout = (RelativeLayout) v
				.findViewById(R.id.my_collect_layout);
		my_collect_layout.setOnClickListener(this);
		point = (ImageView) v.findViewById(R.id.point);

		// The no-argument Handler binds to the calling thread's Looper; registerView runs from
		// onCreateView on the main thread, so worker threads use it to reach the UI. Code 100
		// shows the settings dot, and 101 shows the fetched phone and avatar.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:
					point.setVisibility(View.VISIBLE);
					break;
				case 101:
					login_tv.setText(phone);
					// Relies on the ImageLoader singleton already being configured, as
					// ImageOptionsHelper.initImageLoaderConfiguration does.
					ImageLoader.getInstance().displayImage(head_path, user_icon);
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Null until registerView runs, so a network reply can only be delivered after the first
	 * onCreateView.
	 */
	private Handler handler;

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.user_icon: // 用户头像
			// When logged out, the avatar only shows a toast, while the login text and the order
			// rows open LoginActivity.
			if (userid == null || "".equals(userid) || "0".equals(userid)) {
				ShowUtil.shortShow("请登录...");

			} else {
				intent = new Intent(getActivity(), MyCenterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.login_tv: // 登录
			Logger.i("userid:" + userid);
			if (userid == null || "".equals(userid) || "0".equals(userid)) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), MyCenterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_order_layout: // 我的订单
			if (userid == null || "".equals(userid) || "0".equals(userid)) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				// The order and appointment rows open the same activity; the "tag" extra
				// ("myorder" or "myyuyue") selects the list and "title" sets its heading.
				intent = new Intent(getActivity(), UserCenterOrderActivity.class);
				intent.putExtra("title", "我的订单");
				intent.putExtra("tag", "myorder");
				startActivity(intent);
			}
			break;
		case R.id.yuyue_layout: // 我的预约
			if (userid == null || "".equals(userid) || "0".equals(userid)) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), UserCenterOrderActivity.class);
				intent.putExtra("title", "我的预约");
				intent.putExtra("tag", "myyuyue");
				startActivity(intent);
			}
			break;
		case R.id.data_total_layout: // 数据总览

			// This row and the collection, invite and settings rows open without any login check.
			intent = new Intent(getActivity(), DataTotalActivity.class);
			startActivity(intent);
			break;
		case R.id.my_collect_layout: // 我的收藏
			intent = new Intent(getActivity(), MyCollectionActivity.class);
			startActivity(intent);
			break;
		case R.id.invent_friends_layout: // 分享好友

			intent = new Intent(getActivity(), InviteFriendsActivity.class);
			startActivity(intent);
			break;
		case R.id.system_set_layout: // 系统设置
			// Clearing the dot is permanent for this instance, because message 100 comes only from
			// the config check, and that runs only at first inflation.
			point.setVisibility(View.GONE);
			intent = new Intent(getActivity(), SystemSetActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		// Rereading on each resume lets a login or logout done in another activity show up here; a
		// missing key yields "0", which counts as logged out.
		userid = PreferencesUtil.getString(getActivity(), "userid", "0");
		if (userid != null && !"".equals(userid) && !"0".equals(userid)) {
			getUserInfo();
		} else {
			// For a logged-in user the text is replaced only once the profile fetch posts message
			// 101.
			login_tv.setText("请登录");
			login_tv.setClickable(true);
		}
		super.onResume();
	}

	/**
	 * 版本更新
	 */
	public void updataVersion() {
		getCurrentVersion();
		// Compares the strings for inequality, not order: installed "1.2" against server "1.3"
		// posts 100, and "1.3" against "1.3" posts nothing. An empty server version, which
		// optString returns when "Version" is absent, skips the check.
		if (version.getVersion() != null && !"".equals(version.getVersion())) {
			if (!currentVersion.equals(version.getVersion())) {
				Message message = new Message();
				message.what = 100;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * 程序版本
	 * 
	 * @return
	 */
	private String getCurrentVersion() {
		// Looks up the package named by the R.string.package_name resource, not necessarily the
		// running app's own package.
		PackageManager packageManager = rootView.getContext().getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(
					rootView.getContext().getString(R.string.package_name), 0);
			currentVersion = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersion;
	}

	/**
	 * 启动线程获取程序版本
	 */
	public void getConfigData() {
		// Each call starts a new plain thread, and nothing cancels it when the fragment goes away.
		Config task = new Config();
		Thread t = new Thread(task);
		t.start();
	}

	/**
	 * 获取程序版本
	 */
	public void doConfig() {
		// Sends a timestamp and v="1". Any network or parse exception is printed and swallowed, so
		// a failed check just leaves the dot hidden.
		String time = MyApplication.getInstance().getCurrentTime();
		String url = StringUtil.getUrlPath("GetConfig");
		String response;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("time", time);
		params.put("v", "1");

		try {
			response = HttpHelper.Post(url, params);
			configResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void configResponse(String response) {
		try {
			// Each config request runs on a fresh thread from getConfigData, so prepare is called
			// only once per thread.
			Looper.prepare();
			JSONObject jsonObject = new JSONObject(response);
			// 101 is the success status here and in userInfoResponse. getInt throws when "status"
			// is missing, and the catch below handles that.
			if (101 == jsonObject.getInt("status")) {
				version = new AppVersion();
				version.setVersion(jsonObject.optString("Version"));
				version.setDownloadUrl(jsonObject.optString("ApkUrl"));
				updataVersion();
			}

			Looper.myLooper().quit();
			Looper.loop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动线程获取用户信息数据
	 */
	public void getUserInfo() {
		UserInfo task = new UserInfo();
		Thread t = new Thread(task);
		t.start();
	}

	/**
	 * 获取用户信息数据
	 */
	public void getUserInfoData() {
		String time = MyApplication.getInstance().getCurrentTime();
		String url = StringUtil.getUrlPath("GetUserInfoByUserID");
		String response;
		// Reads the id from preferences again instead of the field, and the local variable hides
		// the field within this method.
		String userid = PreferencesUtil
				.getString(rootView.getContext(), "userid", "0");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("time", time);

		params.put("v", "1");

		try {
			response = HttpHelper.Post(url, params);
			userInfoResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析返回的数据
	 * 
	 * @param response
	 */
	public void userInfoResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// optInt gives 0 for a missing status, so that case is treated as failure.
			// getJSONObject throws when "userInfo" is missing, and the exception is caught below.
			if (101 == jsonObject.optInt("status")) {
				JSONObject object = jsonObject.getJSONObject("userInfo");
				phone = object.optString("tel");
				head_path = object.optString("avatarImg");
				userName = object.optString("userName");
				// Also stores userName in preferences under "userName".
				PreferencesUtil
						.saveString(rootView.getContext(), "userName", userName);
				Message mes = new Message();
				mes.what = 101;
				handler.sendMessage(mes);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 程序版本更新任务类
	 * 
	 */
	class Config implements Runnable {
		/**
		 * Runs the whole config request and response handling on the calling worker thread.
		 */
		public void run() {
			doConfig();
		}
	}

	/**
	 * 用户信息任务类
	 * 
	 */
	class UserInfo implements Runnable {
		public void run() {
			// onResume starts this task only when userid looks logged in, so the task normally
			// goes straight to getUserInfoData.
			if (userid == null || "".equals(userid) || "0".equals(userid)) {
				Looper.prepare();
				login_tv.setText("请登录");
				Looper.loop();

			} else {
				getUserInfoData();
			}
		}
	}

}
