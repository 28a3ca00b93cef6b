/*
 * Lets the user change their sex through two radio buttons. It posts 1 or 0 with the saved user ID
 * and the current time from a worker thread, then toasts the JSON result and closes. The choice is
 * kept in the sex field, which onClick sets before the thread starts, and resume and pause are
 * reported to the analytics agent.
 */
package com.dralavel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralavel.R;
import com.dralavel.application.MyApplication;
import com.dralavel.util.HttpHelper;
import com.dralavel.util.Logger;
import com.dralavel.util.PreferencesUtil;
import com.dralavel.util.ShowUtil;
import com.dralavel.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改性别
 * 
 */
public class ChangeSexActivity extends Activity implements OnClickListener {
	ImageView back;
	TextView title;
	RadioButton man;
	RadioButton women;
	RadioGroup radiogroup1;
	Button sure;
	int sex =0;	//0 女  1 男
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_sex);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	public void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("修改性别");

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		sure = (Button)findViewById(R.id.sure);
		sure.setOnClickListener(this);		
		man = (RadioButton)findViewById(R.id.radiobutton1);
		women = (RadioButton)findViewById(R.id.radiobutton2);
		radiogroup1 = (RadioGroup)findViewById(R.id.radiogroup1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// With neither button checked nothing is sent and the user is prompted instead.
			if(man.isChecked() || women.isChecked()){
				// The man button is tested first, so it decides the value whenever it reports
				// checked.
				if(man.isChecked()){
					sex = 1;
				}else if(women.isChecked()){
					sex = 0;
				}
				getChangeTask();
			}else{
				ShowUtil.shortShow("你还未选择性别");
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	class Change implements Runnable {
		@Override
		public void run() {
			doChangeData();
		}
	}
	/**
	 * doChangeData runs on a new thread and reads sex, which onClick has already set.
	 */
	public void getChangeTask() {
		Change b = new Change();
		Thread t1 = new Thread(b);
		t1.start();
	}
	
	public void doChangeData() {
		String time = MyApplication.getInstance().getCurrentTime();
		String url1 = StringUtil.getUrlPath("UpdateUserInfoByUserIDNew");
		// Falls back to "0" when no user ID has been saved.
		String userid = PreferencesUtil.getString(this, "userid", "0");
		
		HashMap<String, String> map = new HashMap<String, String>();
		Logger.i("userid:" + userid);
		map.put("userid", userid);
		// Posted as text, for example 1 becomes "1".
		map.put("sex", sex + "");
		map.put("time", time);
		try {
			String json = HttpHelper.Post(url1, map);
			// The reply goes straight to changeResponse; request errors are printed and no toast
			// is shown.
			changeResponse(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 修改性别
	 * @param content
	 */
	public void changeResponse(String content){
		try {
			// Prepares a Looper for this worker thread so the toasts have a queue; loop() runs it
			// after finish() and keeps the thread there.
			Looper.prepare();
			JSONObject jsonObject = new JSONObject(content);
			// Only 101 counts as success; optInt gives 0 when status is absent, which leads to the
			// failure toast.
			if (101 == jsonObject.optInt("status")) {
				ShowUtil.shortShow("修改成功");
			}else{
				ShowUtil.shortShow("修改失败");
			}
			finish();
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
