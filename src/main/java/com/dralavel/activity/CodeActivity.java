/*
 * Checks a phone number by SMS code before registration. The first button sends the code request,
 * the second posts the typed code for checking, and a success reply stores the number and opens
 * RegisterActivity. Both requests run on their own threads and read the number from the account
 * field. onClick refreshes that field from the input before each start.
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
import com.dralavel.util.Logger;
import com.dralavel.util.ShowUtil;
import com.dralavel.util.StringUtil;
import com.dralavel.util.WebServerConstants;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码
 * 
 */
public class CodeActivity extends Activity implements OnClickListener {
	Button getCode;
	EditText account_et;
	Button rg_ok;
	EditText code_number;
	ImageView back;
	TextView title;
	/**
	 * Written on the UI thread in onClick and read by whichever worker thread that click starts.
	 */
	String account;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_code);
        MyApplication.getInstance().addActivity(this);
        initView();
    }

	public void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("手机");
		getCode = (Button) findViewById(R.id.getCode);
		getCode.setOnClickListener(this);
		account_et = (EditText) findViewById(R.id.account_et);
		rg_ok = (Button) findViewById(R.id.rg_ok);
		rg_ok.setOnClickListener(this);
		code_number = (EditText) findViewById(R.id.code_number);
	}
	
	/**
	 * 用户数据验证
	 * @param account 用户名
	 * @return 是否符合规范
	 */
	public boolean isLegal(String account){
		boolean result = false;
		if (account == null || account.trim().equals("")) {
			ShowUtil.shortShow(getString(R.string.account_empty));
		} else {
			// The whole string must be 11 digits starting with 1: 10000000000 passes, while
			// 1000000000 (10 digits) and 20000000000 fail.
			String regex="^[1][\\d]{10}";
	    	if(!Pattern.matches(regex,account)) {
	    		ShowUtil.shortShow(getString(R.string.account_illegal));
	    	}else {
	    		result = true;
	    	}
		} 
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCode://获取验证码			
			account = account_et.getText().toString();
			// isLegal already shows its own toast on bad input, so nothing else happens when it
			// returns false.
			if(isLegal(account)){
				Code c = new Code();
				Thread t1 = new Thread(c);
				t1.start();
			}
			break;
		case R.id.rg_ok://下一步
			account = account_et.getText().toString();
			if(isLegal(account)){
				// The code is only checked for being empty before it is posted.
				if(code_number.getText().toString() == null || "".equals(code_number.getText().toString()) ){
					ShowUtil.shortShow("请填写验证码");
				}else{
					//验证验证码
					Verify ver = new Verify();
					Thread t2 = new Thread(ver);
					t2.start();
				}
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	class Verify implements Runnable {
		@Override
		public void run() {
			VerifyCode();
		}
	}
	public void VerifyCode() {
		String time = MyApplication.getInstance().getCurrentTime();
		// Read from the EditText on the worker thread, so it is whatever text is present when the
		// thread runs.
		String code = code_number.getText().toString();
		String url1 = StringUtil.getUrlPath("CheckVerCode");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phoneno", account);
		map.put("time", time);
		map.put("v","1");
		map.put("vercode",code);
		try {
			String json = HttpHelper.Post(url1, map);
			Logger.i("验证验证码json："+json);
			codeRespanse(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 验证验证码
	 * @param content
	 */
	public void codeRespanse(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			// Prepare comes after parsing, so malformed JSON is printed without a Looper ever
			// being set up for this thread.
			Looper.prepare();
			// Per the inline notes, 2 is success, 1 a timeout and 3 a failure; any other value,
			// including a missing key read as 0, shows nothing.
			if (2 == jsonObject.optInt("CheckStatus")) {//成功
				ShowUtil.shortShow("验证成功");
				// The verified number is kept in a static field before RegisterActivity opens;
				// this screen is not finished.
				WebServerConstants.phone = account;
				Intent it = new Intent(this,RegisterActivity.class);
				startActivity(it);
			}else if(1 == jsonObject.optInt("CheckStatus")){	//超时
				ShowUtil.shortShow("验证超时");
			}else if(3 == jsonObject.optInt("CheckStatus")){	//验证失败
				ShowUtil.shortShow("验证失败");
			}
			// Runs this thread's queue for the toast and then blocks the thread.
			Looper.loop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	class Code implements Runnable {
		@Override
		public void run() {
			getCode();
		}
	}
	
	public void getCode() {
		String time = MyApplication.getInstance().getCurrentTime();
		String url1 = StringUtil.getUrlPath("SendSMS");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phoneno", account);
		map.put("time", time);
		map.put("v","1");
		try {
			// The reply to the send request is discarded; only an exception is printed.
			HttpHelper.Post(url1, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
