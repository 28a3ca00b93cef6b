/*
 * Lets a user whose phone number was verified earlier choose a password, then posts the phone and
 * password to the Register service. The phone comes from the static WebServerConstants.phone and
 * the password from the text field. The click handler rejects an empty password and otherwise
 * starts a new worker thread, which runs doRegister. doRegister posts the form and passes the
 * reply to registerResponse. Status 101 opens the login screen and finishes this one, and status
 * 401 reports that the phone is already registered.
 */
package com.dralavel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavel.R;
import com.dralavel.application.MyApplication;
import com.dralavel.util.HttpHelper;
import com.dralavel.util.ShowUtil;
import com.dralavel.util.StringUtil;
import com.dralavel.util.WebServerConstants;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：为验证过的手机号设置密码
 */
public class RegisterActivity extends Activity implements OnClickListener {
	ImageView back;
	TextView title;
	EditText password_et;
	Button register_ok;
	/**
	 * onClick writes this field before Thread.start, so the worker thread that reads it in
	 * doRegister sees the value.
	 */
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("注册");
		password_et = (EditText) findViewById(R.id.password_et);
		register_ok = (Button) findViewById(R.id.register_ok);
		register_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_ok:
			password = password_et.getText().toString();
			// Only the exact empty string is rejected; a password made of spaces is still sent.
			if ("".equals(password)) {
				ShowUtil.shortShow("请输入密码");
			} else {
				Register r = new Register();
				// The request runs on its own thread because Android does not allow network calls
				// on the main thread.
				Thread t = new Thread(r);
				t.start();
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	class Register implements Runnable {
		@Override
		public void run() {
			doRegister();
		}
	}

	public void doRegister() {
		String time = MyApplication.getInstance().getCurrentTime();
		String url = StringUtil.getUrlPath("Register");
		HashMap<String, String> map = new HashMap<String, String>();
		// If no phone was verified this value is null, and HttpHelper sends it as an empty value.
		map.put("phoneno", WebServerConstants.phone);
		map.put("password", password);
		map.put("time", time);
		map.put("v", "1");
		try {
			String json = HttpHelper.Post(url, map);
			registerResponse(json);
		} catch (Exception e) {
			// A timeout, a non-200 reply or bad JSON is only printed to the log, and the user sees
			// no message.
			e.printStackTrace();
		}
	}

	public void registerResponse(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			// The worker thread needs a looper for ShowUtil's toast. Looper.loop then blocks until
			// the delayed quit that ShowUtil posts on this thread ends it.
			Looper.prepare();
			// optInt returns 0 when "status" is missing, so such a reply matches neither branch.
			if (101 == jsonObject.optInt("status")) {
				ShowUtil.shortShow("注册成功");
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else if (401 == jsonObject.optInt("status")) {
				ShowUtil.shortShow("该手机号已注册");
			}
			Looper.loop();
		} catch (JSONException e) {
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
