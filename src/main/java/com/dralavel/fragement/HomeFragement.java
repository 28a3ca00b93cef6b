/*
 * Builds the home screen: feature tiles that open PagerActivity pages, a cover-image pager with
 * dot indicators, a headline hint and per-feature counters. On the first onCreateView it inflates
 * the layout, binds the views, reads the stored user id and creates a Handler. It then starts
 * three worker threads, each of which POSTs to a server endpoint through HttpHelper and parses the
 * JSON reply. Each worker stores its results in fields of the fragment and sends a message code
 * (100 to 103), so the Handler updates the views on the UI thread. Tile clicks read those same
 * fields to pick the page and extras to launch.
 */
package com.dralavel.fragement;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavel.R;
import com.dralavel.activity.PagerActivity;
import com.dralavel.adapter.GoodsViewSwitchAdapter;
import com.dralavel.application.MyApplication;
import com.dralavel.util.HttpHelper;
import com.dralavel.util.Logger;
import com.dralavel.util.PreferencesUtil;
import com.dralavel.util.ShowUtil;
import com.dralavel.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HomeFragement extends Fragment implements View.OnClickListener {
	/**
	 * Clickable feature tiles. registerView gives each of them this fragment as its click
	 * listener, and onClick tells them apart by view id.
	 */
	LinearLayout order, book, group, linear1, personal,
			ticket, recruit;
	ImageView order_img, book_img, recruit_img, personal_img, group_img,ticket_img;
	/**
	 * The *_tv_num views show cumulative totals (message 103). The kilobit/hundreds views and the
	 * tens/units views on the next line show one digit each of the current counts (message 100).
	 */
	TextView order_tv, book_tv, recruit_tv, personal_tv, group_tv,
			hundreds_tv, kilobit_tv,hint_tv,book_tv_num,order_tv_num,recruit_tv_num,personal_tv_num,group_tv_num,
			book_hundreds_tv, book_kilobit_tv,ticket_tv;
	TextView tens_tv, book_tens_tv, units_tv, book_units_tv;
	private Handler handler;
	private View rootView;
	/**
	 * Scratch reference to the dot most recently created in setCover; imageViews keeps all the
	 * dots, indexed like the pager pages.
	 */
	private ImageView imageView;// 小圆点
	private ImageView[] imageViews;// 所有小圆点

	private ViewGroup viewPoints;
	ViewPager home_goods_viewpager;
	/**
	 * Filled by hintResponse from listData4 on a worker thread. setCover reads it only after
	 * message 101 arrives.
	 */
	private List<String> mGoodsPicList = new ArrayList<String>();// 封面图片地址集合
	private GoodsViewSwitchAdapter mAdapter = null;
	/**
	 * Parallel lists from listData3: entry i of hintList is the title shown for the page at entry
	 * i of HtmlUrlList. The handler and the click handler use only index 0.
	 */
	List<String> HtmlUrlList = new ArrayList<String>();
	List<String> hintList = new ArrayList<String>();
	/**
	 * Flags from GetBeginTimeInfo, where 1 highlights or enables a tile, plus totals from
	 * StatisticsAccumulation. optInt leaves a flag or total at 0 when its key is missing.
	 */
	int isTicket,isBuy,isOrder,isRecruit,isOwnerNeeds,isCollectiveNeeds,isBespeak,BespeakCount,OrderCount,
	RecruitCount,PersonalNeedsCount,CollectiveNeedsCount;
	/**
	 * UserId is "0" when no id is stored. The current counts are strings so the handler can split
	 * them into digits.
	 */
	String UserId,CurrentBespeakCount,CurrentOrderCount;
	int index=-1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once. When the fragment's view is recreated, the cached view
		// is detached from its old parent so it can be returned and attached again. The network
		// tasks do not run again in that case.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.home_fragment, null);
			registerView(rootView);
			UserId = PreferencesUtil.getString(getActivity(), "userid", "0");
			// initView must run before the three tasks start, because each task calls
			// handler.sendMessage. If the handler were still null, that call would throw on the
			// worker thread.
			initView();
			getHintTask();
			getBusinessData();
			getNumTask();
		}
		return rootView;
	}

	/**
	 * Looks up every view in the inflated layout and stores it in a field. Only the six tiles and
	 * linear1 get this fragment as their click listener.
	 */
	public void registerView(View v) {
		order = (LinearLayout) v.findViewById(R.id.order);
		order.setOnClickListener(this);
		book = (LinearLayout) v.findViewById(R.id.book);
		book.setOnClickListener(this);
		ticket = (LinearLayout) v.findViewById(R.id.ticket);
		ticket.setOnClickListener(this);
		recruit = (LinearLayout) v.findViewById(R.id.recruit);
		recruit.setOnClickListener(this);
		personal = (LinearLayout) v.findViewById(R.id.personal);
		personal.setOnClickListener(this);
		group = (LinearLayout) v.findViewById(R.id.group);
		group.setOnClickListener(this);
		order_img = (ImageView) v.findViewById(R.id.order_img);
		order_tv = (TextView) v.findViewById(R.id.order_tv);
		book_img = (ImageView) v.findViewById(R.id.book_img);
		book_tv = (TextView) v.findViewById(R.id.book_tv);
		ticket_img = (ImageView) v.findViewById(R.id.ticket_img);
		ticket_tv = (TextView) v.findViewById(R.id.ticket_tv);
		linear1 = (LinearLayout) v.findViewById(R.id.linear1);
		linear1.setOnClickListener(this);
		recruit_img = (ImageView) v.findViewById(R.id.recruit_img);
		personal_img = (ImageView) v.findViewById(R.id.personal_img);
		group_img = (ImageView) v.findViewById(R.id.group_img);
		recruit_tv = (TextView) v.findViewById(R.id.recruit_tv);
		personal_tv = (TextView) v.findViewById(R.id.personal_tv);
		group_tv = (TextView) v.findViewById(R.id.group_tv);
		hint_tv = (TextView) v.findViewById(R.id.hint_tv);
		order_tv_num = (TextView) v.findViewById(R.id.order_tv_num);
		book_tv_num = (TextView) v.findViewById(R.id.book_tv_num);
		recruit_tv_num = (TextView) v.findViewById(R.id.recruit_tv_num);
		personal_tv_num = (TextView) v.findViewById(R.id.personal_tv_num);
		group_tv_num = (TextView) v.findViewById(R.id.group_tv_num);
		kilobit_tv = (TextView) v.findViewById(R.id.kilobit_tv);
		book_kilobit_tv = (TextView) v.findViewById(R.id.book_kilobit_tv);
		hundreds_tv = (TextView) v.findViewById(R.id.hundreds_tv);
		book_hundreds_tv = (TextView) v.findViewById(R.id.book_hundreds_tv);
		tens_tv = (TextView) v.findViewById(R.id.tens_tv);
		book_tens_tv = (TextView) v.findViewById(R.id.book_tens_tv);
		units_tv = (TextView) v.findViewById(R.id.units_tv);
		book_units_tv = (TextView) v.findViewById(R.id.book_units_tv);
		
		viewPoints = (ViewGroup) v.findViewById(R.id.home_goods_viewGroup);
		home_goods_viewpager = (ViewPager) v
				.findViewById(R.id.home_goods_viewpager);
	}

	public void initView() {
		// The no-argument Handler binds to the looper of the thread that creates it. initView is
		// called from onCreateView, so handleMessage runs on the UI thread, where views may be
		// touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:
					// Each count string fills four single-digit views; a shorter one is padded with
					// leading zeros, so "123" shows 0, 1, 2 and 3.
					if(CurrentBespeakCount!=null&&!"".equals(CurrentBespeakCount)){
						CurrentBespeakCount = String.format("%4s", CurrentBespeakCount).replace(' ', '0');
						// A count longer than four characters keeps only its first four here. For
						// example, "12345" shows 1, 2, 3 and 4.
						kilobit_tv.setText(CurrentBespeakCount.charAt(0)+"");
						hundreds_tv.setText(CurrentBespeakCount.charAt(1)+"");
						tens_tv.setText(CurrentBespeakCount.charAt(2)+"");
						units_tv.setText(CurrentBespeakCount.charAt(3)+"");
					}
					if(CurrentOrderCount!=null&&!"".equals(CurrentOrderCount)){
						CurrentOrderCount = String.format("%4s", CurrentOrderCount).replace(' ', '0');
						book_kilobit_tv.setText(CurrentOrderCount.charAt(0)+"");
						book_hundreds_tv.setText(CurrentOrderCount.charAt(1)+"");
						book_tens_tv.setText(CurrentOrderCount.charAt(2)+"");
						book_units_tv.setText(CurrentOrderCount.charAt(3)+"");
					}
					// Only a flag equal to 1 switches a tile to its pressed drawable and blue
					// text. Any other value leaves the tile as the layout defines it. Order, book
					// and ticket are also made clickable; recruit, personal and group are only
					// recoloured.
					if(1==isOrder){
						order_img.setImageResource(R.drawable.order_pressd);
						order_tv.setTextColor(Color.parseColor("#0656ab"));
						order.setClickable(true);
						kilobit_tv.setTextColor(Color.parseColor("#0656ab"));
						hundreds_tv.setTextColor(Color.parseColor("#0656ab"));
						tens_tv.setTextColor(Color.parseColor("#0656ab"));
						units_tv.setTextColor(Color.parseColor("#0656ab"));
					}
					if(1==isBuy){
						book_img.setImageResource(R.drawable.book_pressd);
						book_tv.setTextColor(Color.parseColor("#0656ab"));
						book.setClickable(true);
						book_kilobit_tv.setTextColor(Color.parseColor("#0656ab"));
						book_hundreds_tv.setTextColor(Color.parseColor("#0656ab"));
						book_tens_tv.setTextColor(Color.parseColor("#0656ab"));
						book_units_tv.setTextColor(Color.parseColor("#0656ab"));
					}
					if(1==isTicket){
						ticket_img.setImageResource(R.drawable.ticket_pressd);
						ticket_tv.setTextColor(Color.parseColor("#0656ab"));
						ticket.setClickable(true);
					}
					if(1==isRecruit){
						recruit_img.setImageResource(R.drawable.recruit_pressd);
						recruit_tv.setTextColor(Color.parseColor("#0656ab"));
					}
					if(1==isOwnerNeeds){
						personal_img.setImageResource(R.drawable.personal_pressd);
						personal_tv.setTextColor(Color.parseColor("#0656ab"));
					}
					if(1==isCollectiveNeeds){
						group_img.setImageResource(R.drawable.group_pressd);
						group_tv.setTextColor(Color.parseColor("#0656ab"));
					}
					break;
				case 101:
					setCover();
					break;
				case 102:
					// Message 102 is sent only after at least one listData3 entry was added, so
					// index 0 exists here.
					hint_tv.setText(hintList.get(0));
					break;
				case 103:
					order_tv_num.setText("累计"+BespeakCount+"人");
					book_tv_num.setText("累计"+OrderCount+"人");
					recruit_tv_num.setText("累计"+RecruitCount+"人");
					personal_tv_num.setText("累计"+PersonalNeedsCount+"人");
					group_tv_num.setText("累计"+CollectiveNeedsCount+"人");
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Every tile opens PagerActivity. The "name" extra selects the page to show and "title"
		// gives its heading.
		Intent intent = new Intent(getActivity(), PagerActivity.class);
		switch (v.getId()) {
		case R.id.linear1:
			// When no hint links have loaded, a tap on the hint row does nothing.
			if (HtmlUrlList == null || HtmlUrlList.size() == 0) {
				
			} else {
				intent.putExtra("name", "htmlurl");
				intent.putExtra("title", "");
				intent.putExtra("htmlurl", HtmlUrlList.get(0));
				startActivity(intent);
			}
			break;
		case R.id.order:
			intent.putExtra("name", "order");
			intent.putExtra("title", "预约");
			startActivity(intent);
			break;
		case R.id.book:
			// isBespeak selects between two booking pages. Zero, which is also the value when the
			// key is missing or the reply has not arrived, gives book1; any other value gives
			// book2.
			if(isBespeak==0){
				intent.putExtra("name", "book1");
				intent.putExtra("title", "订购");
			}else{
				intent.putExtra("name", "book2");
				intent.putExtra("title", "订购");
			}
			startActivity(intent);
			break;
		case R.id.ticket:
			// A user with no id or the default id "0" is taken to the ticket page with isLogin 0.
			// A user with an id goes there only when isTicket is not 0; otherwise a toast is shown
			// and no page opens.
			if("".equals(UserId)||"0".equals(UserId)){
				intent.putExtra("name", "ticket");
				intent.putExtra("title", "车票");
				intent.putExtra("isLogin", 0);
				startActivity(intent);
			}else{
				if(isTicket==0){
					ShowUtil.shortShow("您没有订购本月定制公交");
				}else{
					intent.putExtra("name", "ticket");
					intent.putExtra("title", "车票");
					intent.putExtra("isLogin", isTicket);
					startActivity(intent);
				}
			}
			break;
		case R.id.recruit:
			intent.putExtra("name", "recruit");
			intent.putExtra("title", "参与招募");
			startActivity(intent);
			break;
		case R.id.personal:
			intent.putExtra("name", "personal");
			intent.putExtra("title", "个人需求");
			startActivity(intent);
			break;
		case R.id.group:
			intent.putExtra("name", "group");
			intent.putExtra("title", "团体需求");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	class NumTask implements Runnable {

		@Override
		public void run() {
			doNumData();
		}

	}

	public void getNumTask() {
		NumTask numTask = new NumTask();
		Thread thread = new Thread(numTask);
		thread.start();
	}

	/**
	 * Runs on a worker thread. Any network or parsing failure is caught here and only printed, so
	 * the totals then stay at 0 and no update message is sent.
	 */
	public void doNumData() {
		String currentTime = MyApplication.getInstance().getCurrentTime();
		String mUrl = StringUtil.getUrlPath("StatisticsAccumulation");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("time", currentTime);
		map.put("v", "1");
		try {
			String data = HttpHelper.Post(mUrl, map);
			numResponse(data);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void numResponse(String data) {
		try {
			JSONObject object = new JSONObject(data);
			int status = object.getInt("status");
			// The totals are read and message 103 is sent only when status is 101. Any other
			// status leaves the totals views unchanged.
			if (101 == status) {
				BespeakCount = object.optInt("BespeakAllCount");
				OrderCount = object.optInt("OrderAllCount");
				RecruitCount = object.optInt("RecruitAllCount");
				PersonalNeedsCount = object.optInt("PersonalNeedsCount");
				CollectiveNeedsCount = object.optInt("CollectiveNeedsCount");
				Message msg = new Message();
				msg.what = 103;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	class Hint implements Runnable {

		@Override
		public void run() {
			doHintData();
		}

	}

	public void getHintTask() {
		Hint hint = new Hint();
		Thread thread = new Thread(hint);
		thread.start();
	}

	public void doHintData() {
		String currentTime = MyApplication.getInstance().getCurrentTime();
		String mUrl = StringUtil.getUrlPath("GetContent");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productid", "DZ");
		map.put("columnid", "DZ03|DZ04");
		map.put("time", currentTime);
		map.put("v", "1");
		try {
			String data = HttpHelper.Post(mUrl, map);
			hintResponse(data);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void hintResponse(String data) {
		try {
			JSONObject object = new JSONObject(data);
			// optInt gives 0 for a missing status, which skips all parsing. getJSONArray throws
			// JSONException when listData3 or listData4 is absent, which jumps to the catch block.
			int status = object.optInt("status");
			if (101 == status) {
				JSONArray arry = object.getJSONArray("listData3");
				if (arry == null || arry.length() == 0) {

				} else {
					// Both lists grow together from the same entries. optString yields an empty
					// string for a missing key, so the two lists keep the same length.
					for (int i = 0; i < arry.length(); i++) {
						JSONObject jsonObject = arry.getJSONObject(i);
						hintList.add(jsonObject.optString("Title"));
						HtmlUrlList.add(jsonObject.optString("HtmlUrl"));
					}
					Message msg2 = new Message();
					msg2.what = 102;
					handler.sendMessage(msg2);
				}
				JSONArray coverArry = object.getJSONArray("listData4");
				Logger.i("coverArry:"+coverArry.length());
				if (coverArry == null || coverArry.length() == 0) {

				} else {
					for (int i = 0; i < coverArry.length(); i++) {
						JSONObject jsonObject = coverArry.getJSONObject(i);
						mGoodsPicList.add(jsonObject.optString("CoverUrl"));
					}
					Message msg = new Message();
					msg.what = 101;
					handler.sendMessage(msg);
				}

			}

		} catch (JSONException e) {
			// A toast needs a Looper on the calling thread, so this worker thread prepares one
			// first. Looper.loop() then keeps the thread running its message loop, so the stack
			// trace below is printed only once that loop quits.
			Looper.prepare();
			ShowUtil.shortShow("网络异常");
			Looper.loop();
			e.printStackTrace();
		}
	}
	
	class Business implements Runnable {

		@Override
		public void run() {
			doBusiness();
		}

	}

	public void getBusinessData() {
		Business business = new Business();
		Thread thread = new Thread(business);
		thread.start();
	}

	public void doBusiness() {
		String currentTime = MyApplication.getInstance().getCurrentTime();
		String mUrl = StringUtil.getUrlPath("GetBeginTimeInfo");
		HashMap<String, String> map = new HashMap<String, String>();
		Logger.i("userid:"+UserId+"----time:"+currentTime);
		// A null or empty id is sent as "0", the same value that is stored when no user id exists.
		if(UserId==null||"".equals(UserId)){
			map.put("userid", "0");
			map.put("time", currentTime);
			map.put("v", "1");
		}else{
			map.put("userid", UserId);
			map.put("time", currentTime);
			map.put("v", "1");
		}
		try {
			String data = HttpHelper.Post(mUrl, map);
			businessResponse(data);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * There is no status check here. Every field is read with optInt or optString, so any JSON
	 * object triggers message 100. Missing keys give flags of 0 and empty count strings, and the
	 * handler skips an empty count string.
	 */
	public void businessResponse(String data) {
		try {
			JSONObject object = new JSONObject(data);
			isTicket = object.optInt("isClickInTicket");
			isBuy = object.optInt("isShakeByBuy");
			isOrder = object.optInt("isShakeByYY");
			isRecruit = object.optInt("IsRecruit");
			isOwnerNeeds = object.optInt("IsOwnerNeeds");
			isCollectiveNeeds = object.optInt("isCollectiveNeeds");
			isBespeak = object.optInt("isBespeak");
			CurrentBespeakCount = object.optString("CurrentBespeakCount");
			CurrentOrderCount = object.optString("CurrentOrderCount");
			Message msg = new Message();
			msg.what = 100;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	

	// 设置图片
	public void setCover() {
		// 存放引导点
		imageViews = new ImageView[mGoodsPicList.size()];

		// 循环取得小点图片
		for (int i = 0; i < mGoodsPicList.size(); i++) {
			imageView = new ImageView(rootView.getContext());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// These margins are raw pixel values, not density-independent units.
			params.leftMargin = 5; // 左右间距
			params.rightMargin = 5;
			imageView.setLayoutParams(params);

			imageViews[i] = imageView;

			// 默认选中第一张图片
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dot1);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot2);
			}

			// 把点加入布局中去
			viewPoints.addView(imageViews[i]);
		}

		mAdapter = new GoodsViewSwitchAdapter(rootView.getContext(), mGoodsPicList);
		home_goods_viewpager.setAdapter(mAdapter);
		// The listener keeps the dot highlight in step with the page that is showing, using the
		// imageViews array built above.
		home_goods_viewpager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	// 指引页面更改事件监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Marks the selected page's dot with dot1 and every other dot with dot2. With three
			// dots and position 1, for example, dot 1 becomes dot1 while dots 0 and 2 become dot2.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.dot1);

				// 不是当前选中的page，其小圆点设置为未选中的状态
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.dot2);
				}
			}

		}

	}

}
