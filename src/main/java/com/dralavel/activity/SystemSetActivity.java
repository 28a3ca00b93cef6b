/*
 * Shows the installed version and asks the GetConfig service for the latest one on a worker
 * thread. The worker stores the server's version and APK URL in fields, then posts code 100
 * (differs) or 101 (equal) to a main-thread Handler. The handler updates the label and shows the
 * update button, and the button opens the stored URL.
 */
package com.dralavel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavel.R;
import com.dralavel.application.MyApplication;
import com.dralavel.bean.AppVersion;
import com.dralavel.util.HttpHelper;
import com.dralavel.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 系统设置：版本检查
 */
public class SystemSetActivity extends Activity implements OnClickListener {
	ImageView back;
	TextView title, version_tv, new_version_tv;
	Button update_btn;
	String currentVersion;
	String downloadUrl;
	AppVersion version;
	/**
	 * The handler is created in initView and used by the worker thread, so it must exist before
	 * getConfigData starts that thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_set);
		MyApplication.getInstance().addActivity(this);
		initView();
		// This call must come after initView, which creates the handler that doConfig posts to and
		// sets currentVersion, which doConfig compares against.
		getConfigData();
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("系统设置");
		version_tv = (TextView) findViewById(R.id.version_tv);
		new_version_tv = (TextView) findViewById(R.id.new_version_tv);
		update_btn = (Button) findViewById(R.id.update_btn);
		update_btn.setOnClickListener(this);
		try {
			// If the package named in resources is not found, the error is only printed and
			// currentVersion stays null.
			currentVersion = getPackageManager().getPackageInfo(getString(R.string.package_name), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version_tv.setText("当前版本：" + currentVersion);
		// The no-argument Handler binds to the looper of the creating thread, which is the main
		// thread here, so handleMessage can touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:
					// The version field is set on the worker thread before the message is sent, so
					// it is filled in by the time this runs.
					new_version_tv.setText("发现新版本：" + version.getVersion());
					update_btn.setVisibility(View.VISIBLE);
					break;
				case 101:
					new_version_tv.setText("已是最新版本");
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_btn:
			// downloadUrl is set only by a successful doConfig reply with status 101.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Inside this activity, the name Config refers to this Runnable and not to
	 * com.dralavel.util.Config.
	 */
	class Config implements Runnable {
		public void run() {
			doConfig();
		}
	}

	public void getConfigData() {
		Config task = new Config();
		Thread t = new Thread(task);
		t.start();
	}

	public void doConfig() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("time", MyApplication.getInstance().getCurrentTime());
		params.put("v", "1");
		try {
			String response = HttpHelper.Post(StringUtil.getUrlPath("GetConfig"), params);
			JSONObject jsonObject = new JSONObject(response);
			// getInt throws when "status" is missing, and the catch below handles it; any status
			// other than 101 leaves the screen unchanged.
			if (101 == jsonObject.getInt("status")) {
				version = new AppVersion();
				version.setVersion(jsonObject.optString("Version"));
				downloadUrl = jsonObject.optString("ApkUrl");
				Message message = new Message();
				// This is an exact string comparison. For example, installed "1.0" and server
				// "1.0.1" give 100, and a lower server version also counts as new.
				message.what = currentVersion.equals(version.getVersion()) ? 101 : 100;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
