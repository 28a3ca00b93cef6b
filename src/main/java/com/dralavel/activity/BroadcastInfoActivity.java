/*
 * Shows one program's web page in a WebView and lets the user collect it, praise it and share it.
 * onCreate reads the page url from the intent, loads it, and takes the content id from the url's
 * file name. onResume then asks the server whether this user has already collected or praised the
 * page. Each server call runs on a new thread, posts form fields through HttpHelper, reads a JSON
 * status, and reports back with message codes 101 to 107 to the handler made in initView, which
 * updates the icons and flags on the main thread. Sharing opens a dialog whose four targets all
 * use the title, text and url fetched from GetContentById.
 */
package com.dralavel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavel.R;
import com.dralavel.application.MyApplication;
import com.dralavel.bean.WeixinOpen;
import com.dralavel.util.HttpHelper;
import com.dralavel.util.PreferencesUtil;
import com.dralavel.util.ShowUtil;
import com.dralavel.util.StringUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目详情页
 */
public class BroadcastInfoActivity extends Activity implements View.OnClickListener{

	/**
	 * Found in initView and set up in initWeb, so initView has to run first.
	 */
	WebView webView;

	ImageView back;
	TextView title;

	ImageView share;
	ImageView collect;
	ImageView praise;

	/**
	 * Page address from the launching intent; splitUrl derives contentid from it.
	 */
	String url;
	/**
	 * Read from preferences under "userName" with "" as default, and read again in onResume. An
	 * empty value counts as not logged in.
	 */
	String username;
	/**
	 * Last path segment of url before its first dot; every server call sends it.
	 */
	String contentid;

	/**
	 * Null until getShareContentDate gets a status 101 reply; both the SMS text and the share
	 * dialog read them.
	 */
	String shareTitle;
	String shareUrl;
	String shareContent;

	/**
	 * Created again each time the QQ target is tapped.
	 */
	Tencent mTencent;

	/**
	 * 1 means the server reports the page as collected; onClick reads it to choose between add and
	 * cancel. Only handleMessage changes it.
	 */
	int isCollection = 0;
	/**
	 * Same as isCollection, but for praise.
	 */
	int isPraise = 0;

	/**
	 * Worker threads send their results here; it is the only path from them to the views.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pager);
		MyApplication.getInstance().addActivity(this);

		url = getIntent().getStringExtra("url");
		username = PreferencesUtil.getString(getApplicationContext(), "userName", "");

		// initView must precede initWeb because it assigns webView. splitUrl must precede
		// getShareContentTask, whose thread needs contentid.
		initView();
		initWeb();
		splitUrl(url);
		getShareContentTask();
	}

	public void initView(){

		webView = (WebView) findViewById(R.id.webView);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("");

		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		share.setVisibility(View.VISIBLE);

		collect = (ImageView) findViewById(R.id.collect);
		collect.setOnClickListener(this);
		collect.setVisibility(View.VISIBLE);

		praise = (ImageView) findViewById(R.id.praise);
		praise.setOnClickListener(this);
		praise.setVisibility(View.VISIBLE);

		// Built with no looper argument on the main thread, so handleMessage runs on the main
		// thread. Codes 101 and 103 both mark the page collected: 101 follows a successful add,
		// 103 the status query. Codes 102 and 104 do the same for praise.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 101:
					isCollection = 1;
					collect.setImageResource(R.drawable.collect_pressd);
					break;
				case 102:
					isPraise = 1;
					praise.setImageResource(R.drawable.praise_pressd);
					break;
				case 103:
					collect.setImageResource(R.drawable.collect_pressd);
					isCollection = 1;
					break;
				case 104:
					praise.setImageResource(R.drawable.praise_pressd);
					isPraise = 1;
					break;
				// Codes 105 and 106 follow a successful cancel; they show a notice and set the
				// flag and icon back to normal.
				case 105:
					ShowUtil.shortShow("取消收藏!");
					isCollection = 0;
					collect.setImageResource(R.drawable.collect_normal);
					break;
				case 106:
					isPraise = 0;
					ShowUtil.shortShow("取消点赞!");
					praise.setImageResource(R.drawable.praise_normal);
					break;
				// Sent by doShareData once the share count post returns.
				case 107:
					showDialog();
					break;
				default:
					break;
				}
			}
			
		};
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void initWeb(){
		// Turns off caching, clears earlier view, cache, history and form data, and drops session
		// cookies, so each visit loads fresh. JavaScript is then enabled before the page loads.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearView();
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		// createInstance has to run before getInstance can return a manager.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	public void splitUrl(String url){

		String[] array = url.split("/");
		String[] array2 = array[array.length-1].split("\\.");
		contentid = array2[0];
	}

	/**
	 * 取消点赞
	 */
	public void cancelPraiseTask(){
		CancelPraise cancelPraise = new CancelPraise();
		Thread thread = new Thread(cancelPraise);
		thread.start();
	}
	class CancelPraise implements Runnable{
		@Override
		public void run() {
			// When not logged in, shows a notice from this worker thread. Looper.prepare gives the
			// thread a message queue, and loop then runs that queue until it quits.
			if(username == null || "".equals(username) || contentid == null || "".equals(contentid)){
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}else {
				doCancelPraiseData();
			}
		}
	}
	/**
	 * Posts username, contentid, current time and v=1. An exception from the post or from parsing
	 * is printed and dropped, so no message is sent and the icon stays the same.
	 */
	public void doCancelPraiseData(){
		String url = StringUtil.getUrlPath("CancelMyPraise");
		String time = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("contentid", contentid);
		map.put("time", time);
		map.put("v", "1");

		String content = null;

		try {
			content = HttpHelper.Post(url, map);
			CancelPraiseResponse(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void CancelPraiseResponse(String content){
		JSONObject object = null;
		try {
			object = new JSONObject(content);
			// optInt returns 0 when status is missing, so only an explicit 101 sends code 106.
			if(101 == object.optInt("status")){
				Message msg = new Message();
				msg.what = 106;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消收藏
	 */
	public void cancelCollectionTask(){
		CancelCollection cancelCollection = new CancelCollection();
		Thread thread = new Thread(cancelCollection);
		thread.start();
	}
	/**
	 * Same guard as CancelPraise, in front of the cancel-collection request.
	 */
	class CancelCollection implements Runnable{
		@Override
		public void run() {
			if(username == null || "".equals(username) || contentid == null || "".equals(contentid)){
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}else {
				doCancelCollectionData();
			}
		}
	}
	public void doCancelCollectionData(){
		String url = StringUtil.getUrlPath("CancelMyCollection");
		String time = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("contentid", contentid);
		map.put("time", time);
		map.put("v", "1");

		String content = null;

		try {
			content = HttpHelper.Post(url, map);
			CancelCollectionResponse(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void CancelCollectionResponse(String content){
		JSONObject object = null;
		try {
			object = new JSONObject(content);
			// Status 101 sends code 105 so the main thread resets the collect icon and flag.
			if(101 == object.optInt("status")){
				Message msg = new Message();
				msg.what = 105;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏
	 */
	public void getCollectionTask(){
		Collection collection = new Collection();
		Thread thread = new Thread(collection);
		thread.start();
	}
	class Collection implements Runnable{
		@Override
		public void run() {
			// Same login and contentid guard as the cancel tasks.
			if(username == null || "".equals(username) || contentid == null || "".equals(contentid)){
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}else {
				doCollectionData();
			}
		}
	}
	public void doCollectionData(){
		String url = StringUtil.getUrlPath("AddMyColletion");
		String time = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("contentid", contentid);
		map.put("time", time);
		map.put("v", "1");

		String content = null;

		try {
			content = HttpHelper.Post(url, map);
			CollectionResponse(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void CollectionResponse(String content){
		JSONObject object = null;
		try {
			object = new JSONObject(content);
			// 101 shows a success notice and sends code 101. 401 means already collected and only
			// shows a notice, so isCollection stays 0 and the next tap tries to add again. Other
			// statuses do nothing.
			if(101 == object.optInt("status")){
				Looper.prepare();
				ShowUtil.shortShow("收藏成功!");
				Message msg = new Message();
				msg.what = 101;
				handler.sendMessage(msg);
				Looper.loop();
			}else if(401 == object.optInt("status")){
				Looper.prepare();
				ShowUtil.shortShow("已收藏!");
				Looper.loop();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点赞
	 */
	public void getPraiseTask(){
		Praise praise = new Praise();
		Thread thread = new Thread(praise);
		thread.start();
	}
	class Praise implements Runnable{
		@Override
		public void run() {
			// Same guard, in front of the add-praise request.
			if(username == null || "".equals(username) || contentid == null || "".equals(contentid)){
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}else {
				doPraiseData();
			}
		}
	}
	public void doPraiseData(){
		String url = StringUtil.getUrlPath("AddMyPraise");
		String time = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("contentid", contentid);
		map.put("time", time);
		map.put("v", "1");

		String content = null;

		try {
			content = HttpHelper.Post(url, map);
			PraiseResponse(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void PraiseResponse(String content){
		JSONObject object = null;
		try {
			object = new JSONObject(content);
			// Mirrors CollectionResponse: 101 sends code 102, 401 only shows a notice.
			if(101 == object.optInt("status")){
				Looper.prepare();
				ShowUtil.shortShow("点赞成功!");
				Message msg = new Message();
				msg.what = 102;
				handler.sendMessage(msg);
				Looper.loop();
			}else if(401 == object.optInt("status")){
				Looper.prepare();
				ShowUtil.shortShow("已点赞!");
				Looper.loop();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			getAddShareTask();
			break;
		case R.id.collect:
			// Picks the request from the local flag. Example: with isCollection at 1 a tap sends
			// the cancel request, and only a 101 reply sets the flag back to 0.
			if(1 == isCollection){
				cancelCollectionTask();
			}else {
				getCollectionTask();
			}
			break;
		case R.id.praise:
			if(1 == isPraise){
				cancelPraiseTask();
			}else {
				getPraiseTask();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询是否收藏与点赞
	 */
	public void getIsCollectionAndPraiseTask(){
		CollectionAndPraise collectionAndPraise = new CollectionAndPraise();
		Thread thread = new Thread(collectionAndPraise);
		thread.start();
	}
	class CollectionAndPraise implements Runnable{
		@Override
		public void run() {
			// Unlike the add and cancel tasks, this check shows no notice and simply skips the
			// query.
			if(username != null && !"".equals(username) && contentid != null && !"".equals(contentid)){
				doCollectionAndPraiseData();
			}
		}
	}
	public void doCollectionAndPraiseData(){
		String url = StringUtil.getUrlPath("IsAddMyColletionAndPraise");
		String time = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("contentid", contentid);
		map.put("time", time);
		map.put("v", "1");

		String content = null;

		try {
			content = HttpHelper.Post(url, map);
			isCollectionAndPraiseResponse(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void isCollectionAndPraiseResponse(String content){
		JSONObject object = null;
		try {
			object = new JSONObject(content);
			// Inside a 101 reply, CollectionStatus 601 sends code 103 and PraiseStatus 604 sends
			// code 104. A missing field reads as 0 and sends nothing, so the flags keep their
			// current values.
			if(101 == object.optInt("status")){
				Looper.prepare();
				if(601 == object.optInt("CollectionStatus")){
					Message msg = new Message();
					msg.what = 103;
					handler.sendMessage(msg);
				}
				
				if(604 == object.optInt("PraiseStatus")){
					Message msg = new Message();
					msg.what = 104;
					handler.sendMessage(msg);
				}
				// quit is called before loop, so loop returns at once and this worker thread can
				// finish.
				Looper.myLooper().quit();
				Looper.loop();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reread here so a login made on another screen counts when the user comes back. The
		// status query then runs with the new name, on every resume.
		username = PreferencesUtil.getString(getApplicationContext(), "userName", "");
		getIsCollectionAndPraiseTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics library can time the page.
		MobclickAgent.onPause(this);
	}

	/**
	 * 增加分享次数
	 */
	public void getAddShareTask(){
		Share share = new Share();
		Thread thread = new Thread(share);
		thread.start();
	}
	class Share implements Runnable{
		@Override
		public void run() {
			doShareData();
		}
	}
	public void doShareData(){
		String url = StringUtil.getUrlPath("addshare");
		String time = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		// With no contentid the server gets "0"; time and v are sent either way.
		if(contentid == null || "".equals(contentid)){
			map.put("contentid", "0");
			map.put("time", time);
			map.put("v", "1");
		}else {
			map.put("contentid", contentid);
			map.put("time", time);
			map.put("v", "1");
		}


		try {
			// The reply body is ignored. Code 107 opens the share dialog whenever Post returns
			// without throwing.
			HttpHelper.Post(url, map);
			Message msg = new Message();
			msg.what = 107;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog is shown before its window gets the inflated layout; the four buttons are looked
	 * up in that layout.
	 */
	public void showDialog(){
		
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_share, null);
		 
		Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		
		WeixinOpen wxOpen = WeixinOpen.getInstance();
		
		ImageView wx = (ImageView) layout.findViewById(R.id.wx);
		ImageView friends_circle = (ImageView) layout.findViewById(R.id.friends_circle);
		ImageView qq = (ImageView) layout.findViewById(R.id.qq);
		ImageView message = (ImageView) layout.findViewById(R.id.message);
		
		wx.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The first argument is 0 for the wx button and 1 for the friends_circle
						// button; the other arguments are the same.
						wxOpen.wechatShare(0, shareTitle , shareContent, shareUrl);
					}
				});
		friends_circle.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								wxOpen.wechatShare(1, shareTitle , shareContent, shareUrl);
							}
						});
		qq.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getQQInvite();
					}
				});
		message.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getPhone();
					}
				});
	}
	
	/**
	 * 好友分享给QQ好友
	 */
	public void getQQInvite(){
		// Creates the SDK instance with the application context and then shares the current share
		// fields.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this
				.getApplicationContext());

		onClickShare(shareTitle, shareContent, shareUrl);
	}
	
	private void onClickShare(String title,String summary, String targetUrl) {

		// Besides the three share fields, the request carries a fixed image address, app name and
		// cflag text.
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", "http://203.0.113.10/Images/DZ/logo/logo.png");
		params.putString("appName", "测试应用222222");
		params.putString("cflag", "其他附加功能");

		// BaseUiListener ignores every result, so the outcome of the share is not used.
		mTencent.shareToQQ(BroadcastInfoActivity.this, params, new BaseUiListener());

	}
	
	/**
	 * All three callbacks are empty; doComplete is a hook that does nothing here.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete(response);
		}
		
		protected void doComplete(Object values) {}

		@Override
		public void onError(UiError e) {}

		@Override
		public void onCancel() {}

	}
	
	/**
	 * 联系人
	 */
	public void getPhone(){
		// Request code 1 ties the picked contact to the matching case in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// The returned Uri points at the picked contact; moveToFirst places the cursor on
				// its row before getContactPhone reads it.
				Uri contactData = data.getData();
				Cursor c = managedQuery(contactData, null, null, null, null);
				c.moveToFirst();
				String num = getContactPhone(c);
				// The SMS text is the share text, two spaces, then the share url. If no mobile
				// number was found, num is "".
				sendSmsWithBody(BroadcastInfoActivity.this, num, shareContent + "  " + shareUrl);
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private String getContactPhone(Cursor cursor) {
		// Reads HAS_PHONE_NUMBER; if it is above zero, queries the phone rows whose CONTACT_ID
		// equals this contact's _ID. Returns "" when there are none.
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		if (phoneNum > 0) {
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			// Goes through every phone row and keeps only mobile ones, so a later mobile number
			// replaces an earlier one. Example: rows home, mobile A, mobile B give B.
			if (phones.moveToFirst()) {
				while (!phones.isAfterLast()) {
					int index = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					switch (phone_type) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						phoneResult = phoneNumber;
						break;
					default:
						break;
					}

					phones.moveToNext();
				}
				// Closes the cursor before returning from inside the loop branch. The line after
				// the loop closes it when there were no rows.
				if (!phones.isClosed()) {
					phones.close();
				}
				return phoneResult;
			}
			phones.close();
		}
		return phoneResult;
	}
	
	public void sendSmsWithBody(Context context, String smsNumber, String smsBody) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		// The smsto scheme sets the recipient, and the sms_body extra fills in the message text
		// for the SMS app.
		sendIntent.setData(Uri.parse("smsto:" + smsNumber));
		sendIntent.putExtra("sms_body", smsBody);
		context.startActivity(sendIntent);
	}
	
	/**
	 * 根据id获取分享数据
	 */
	public void getShareContentTask(){
		ShareContent shareContent = new ShareContent();
		Thread thread = new Thread(shareContent);
		thread.start();
	}
	class ShareContent implements Runnable{
		@Override
		public void run() {
			// Without a contentid nothing is fetched, and the share fields stay null.
			if(contentid != null && !"".equals(contentid)){
				doShareContentData();
			}
		}
	}
	public void doShareContentData(){
		String url = StringUtil.getUrlPath("GetContentById");
		String time = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("contentid", contentid);
		map.put("time", time);
		map.put("v", "1");

		String content = null;

		try {
			content = HttpHelper.Post(url, map);
			getShareContentDate(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void getShareContentDate(String content){
		JSONObject object = null;
		try {
			object = new JSONObject(content);
			// getInt throws JSONException when status is missing or not a number; the catch below
			// prints it and leaves the share fields unchanged.
			if(101 == object.getInt("status")){
				shareTitle = object.optString("Title");
				shareContent = object.optString("ContentDetail");
				shareUrl = object.optString("HtmlUrl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
