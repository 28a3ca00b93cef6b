/*
 * Signs the user in through a web page. The WebView loads the login URL with cache and session
 * cookies cleared, and each finished page's cookie string is scanned for a userID entry. When one
 * is found, the ID is saved to preferences, isLogin is set, and message 100 goes to the handler
 * made in jump(), which opens MainActivity and closes this screen. LoginResponse fills the User
 * singleton from a JSON reply, and isLegal checks an account and password locally.
 */
package com.dralavel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavel.R;
import com.dralavel.application.MyApplication;
import com.dralavel.bean.User;
import com.dralavel.bean.UserState;
import com.dralavel.util.Config;
import com.dralavel.util.Logger;
import com.dralavel.util.PreferencesUtil;
import com.dralavel.util.ShowUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class LoginActivity extends Activity implements OnClickListener {
	TextView title;
	ImageView back;
	WebView webView;
	String url;
	String cookieStr;
	/**
	 * Set by getCookies when it finds a userID cookie; the handler opens MainActivity only while
	 * it is true.
	 */
	boolean isLogin = false;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login1);
		MyApplication.getInstance().addActivity(this);
		initView();
		// jump() must run before initWeb(), because initWeb can reach getCookies, which sends to
		// handler.
		jump();
		initWeb();
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("登录");
		webView = (WebView) findViewById(R.id.webView);
		findViewById(R.id.register).setOnClickListener(this);
	}

	public void initWeb() {
		url = Config.LoginNoJump;
		url = Config.Login;
		webView.clearView();
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		// Clears the view, cache, history, form data and session cookies before loading, so the
		// page starts without them.
		CookieManager.getInstance().removeSessionCookie();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		addWebAction();
		MyWebViewClient my = new MyWebViewClient();
		// Called directly rather than by the WebView, so the cookie already stored for the login
		// URL is copied into cookieStr at once and getCookies can check it without waiting for a
		// page load.
		my.onPageFinished(webView, url); 
		getCookies(cookieStr);	
	}
	
	/**
	 * 完成登陆跳转
	 */
	public void jump(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:					
					if(isLogin){
						startActivity(new Intent(LoginActivity.this,MainActivity.class));
						finish();
					}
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
		case R.id.register:	//跳转到注册页
			Intent intent = new Intent(LoginActivity.this,CodeActivity.class);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 添加登陆成功后的响应
	 * @param content
	 */
	public void LoginResponse(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			if (101 == jsonObject.optInt("status")) {
				// Only a status of 101 prepares a Looper, shows the toast, fills the User
				// singleton and opens MainActivity; any other reply does nothing.
				Looper.prepare();
				ShowUtil.shortShow("登录成功");
				JSONObject object = jsonObject.getJSONObject("userModel");
				
				User.getInstance().setUserID(String.valueOf(object.optInt("userID")));
				User.getInstance().setUserName(object.optString("userName"));
				User.getInstance().setRealName(object.optString("realName"));
				// sex 1 maps to 男, and any other value, including a missing one, maps to 女.
				User.getInstance().setSexName(1 == object.optInt("sex")?"男":"女");
				User.getInstance().setNickName(object.optString("nickName"));
				User.getInstance().setTel(object.optString("tel"));
				User.getInstance().setState(UserState.getState(1));
				startActivity(new Intent(LoginActivity.this,
								MainActivity.class));
				finish();
				Looper.loop();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 用户名与密码的有效性验证
	 * 
	 * @param account
	 *            用户名
	 * @param password
	 *            密码
	 * @return
	 */
	public boolean isLegal(String account, String password) {
		boolean result = false;
		if (account == null || account.trim().equals("")) {
			ShowUtil.shortShow(getString(R.string.account_password_empty));
		} else {
			// The account must be 11 digits starting with 1, the same rule as in CodeActivity; the
			// password must be one or more letters or digits.
			String regex="^[1][\\d]{10}";
	    	if(!Pattern.matches(regex,account)) {
	    		ShowUtil.shortShow(getString(R.string.account_illegal));
	    	}else if (!Pattern.matches("^[a-zA-Z0-9]+$", password)) {
	    		ShowUtil.shortShow(getString(R.string.password_illegal));
	    	}else if (password == null || password.trim().equals("")) {
				ShowUtil.shortShow(getString(R.string.account_password_empty));
			}else {
	    		result = true;
	    	}
		} 
		return result;
	}

	@SuppressWarnings("unused")
	public void addWebAction() {
		// 加载页面更新后的处理
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is loaded in this WebView, so each page passes through
				// onPageFinished below.
				view.loadUrl(url);

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(url);
				// the cookie holds the session token, so only its presence is logged
				Logger.i("cookie:" + (cookie != null));
				// Each finished page triggers a check, so once a userID cookie appears, the save
				// and the message are repeated on every later page.
				getCookies(cookie);
				super.onPageFinished(view, url);
			}

		});
	}
	
	public void getCookies(String cookie) {
		
		// Null, empty or userID-free cookie strings are ignored: nothing is saved and no message
		// is sent.
		if(cookie != null && !"".equals(cookie) && cookie.contains("userID")){
			String cookies[] = cookie.split(";");
			String useridstr = "";
			for (int i = 0; i < cookies.length; i++) {
				// If several entries contain userID, the last one wins.
				if (cookies[i].contains("userID")) {
					useridstr = cookies[i];
					isLogin = true;
				}
			}
			// The limit -1 keeps trailing empty parts, so " userID=42" gives parts [userID, 42]
			// and the ID 42, while an entry "userID=" gives an empty ID.
			String parts[] = useridstr.trim().split("=", -1);
			String userid = parts[1].trim();
			Logger.i("预存：" + userid);
			// Stored under the same key the change screens read, where "0" is their fallback.
			PreferencesUtil.saveString(this, "userid", userid);
			Logger.i("已存：" + PreferencesUtil.getString(this, "userid", null));
			Message mess = new Message();
			mess.what = 100;
			// Handled by the handler from jump(), which now sees isLogin as true.
			handler.sendMessage(mess);
			Logger.i("---------------");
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

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieStr = cookieManager.getCookie(url);
			super.onPageFinished(view, url);
		}
	}
}
