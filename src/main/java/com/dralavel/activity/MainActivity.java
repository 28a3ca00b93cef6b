/*
 * Main screen with three tabs (home, broadcast, user). Each tab's ImageView click swaps the
 * matching fragment into main_layout and posts a message to a main-thread handler. The handler
 * marks that tab's icon as pressed and the other two as normal. A back press closes the app only
 * when it comes within 2000 ms of the one before. Resume and pause are reported to Umeng
 * analytics.
 */
package com.dralavel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralavel.R;
import com.dralavel.application.MyApplication;
import com.dralavel.fragement.BroadcastFragement;
import com.dralavel.fragement.HomeFragement;
import com.dralavel.fragement.UserFragement;
import com.dralavel.util.ShowUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面
 */
@SuppressLint("NewApi")
@TargetApi(11)
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	FragmentManager fm;
	FragmentTransaction ft;
	FrameLayout main_layout;
	ImageView homePage, broadcast, user;
	HomeFragement home_fra;
	BroadcastFragement broadcast_fra;
	UserFragement user_fra;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
	 * the first press is always more than 2000 ms after it and only shows the hint.
	 */
	private long backindex = 0;
	boolean isAddB = true;
	boolean isAddU = true;
	/**
	 * Created in initColor and used by onClick, so onCreate must run initColor before any tab can
	 * be clicked.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().addActivity(this);

		initView();
		initColor();
	}

	public void initColor() {
		// Created on the main thread inside onCreate, so handleMessage runs on the UI thread and
		// may touch the ImageViews.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The value of what is the tab index: 1 home, 2 broadcast, 3 user. Each case sets
				// exactly one icon to its pressed drawable, and any other value changes nothing.
				switch (msg.what) {
				case 1:
					homePage.setImageResource(R.drawable.car_pressd);
					broadcast.setImageResource(R.drawable.broadcast_normal);
					user.setImageResource(R.drawable.me_normal);
					break;
				case 2:
					broadcast.setImageResource(R.drawable.broadcast_pressd);
					homePage.setImageResource(R.drawable.car_normal);
					user.setImageResource(R.drawable.me_normal);
					break;
				case 3:
					broadcast.setImageResource(R.drawable.broadcast_normal);
					homePage.setImageResource(R.drawable.car_normal);
					user.setImageResource(R.drawable.me_pressd);
					break;
				default:
					break;
				}
			}
		};
	}

	public void initView() {
		main_layout = (FrameLayout) findViewById(R.id.main_layout);
		homePage = (ImageView) findViewById(R.id.homePage);
		homePage.setOnClickListener(this);
		broadcast = (ImageView) findViewById(R.id.broadcast);
		broadcast.setOnClickListener(this);
		user = (ImageView) findViewById(R.id.user);
		user.setOnClickListener(this);
		// 准备各个界面
		home_fra = new HomeFragement();
		broadcast_fra = new BroadcastFragement();
		user_fra = new UserFragement();
		// Home is shown first, but its icon is only highlighted after a later click on the home
		// tab.
		getFragmentManager().beginTransaction().replace(R.id.main_layout, home_fra).commit();
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homePage:
			// replace removes whichever fragment is in main_layout before adding home_fra, so only
			// one tab's fragment is ever attached.
			getFragmentManager().beginTransaction().replace(R.id.main_layout, home_fra).commit();
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			break;
		case R.id.broadcast:
			if (broadcast_fra != null) {
				getFragmentManager().beginTransaction().replace(R.id.main_layout, broadcast_fra).commit();
			}
			Message msg2 = new Message();
			msg2.what = 2;
			handler.sendMessage(msg2);
			break;
		case R.id.user:
			if (user_fra != null) {
				getFragmentManager().beginTransaction().replace(R.id.main_layout, user_fra).commit();
			}
			Message msg3 = new Message();
			msg3.what = 3;
			handler.sendMessage(msg3);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: the hint shows at t=10000, so backindex is 10000; a press at t=11500
			// differs by 1500, which is not more than 2000, so the app exits. A press at t=12500
			// instead shows the hint again and resets the window.
			if ((System.currentTimeMillis() - backindex) > 2000) {
				backindex = System.currentTimeMillis();
				ShowUtil.shortShow(getResources().getString(R.string.exit_app));
				return false;
			} else {
				// Exits through the application object, to which onCreate registered this
				// activity.
				MyApplication.getInstance().exit(getApplicationContext());
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng needs onResume and onPause paired on each activity to measure its sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
