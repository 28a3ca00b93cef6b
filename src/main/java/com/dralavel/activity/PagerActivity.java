/*
 * Hosts a WebView page picked by the intent's "name" extra. For article pages opened with the
 * "htmlurl" tag, it adds share, collect and praise buttons that call the server over HTTP.
 * onCreate reads the intent, builds the views and a main-thread Handler, and loads the page. It
 * then starts a worker thread that asks the server whether this article is already collected or
 * praised. Every button action runs HttpHelper.Post on a new Thread and reports back through
 * handler codes 101 to 107, which update the isCollection and isPraise flags and icons on the UI
 * thread. The article id in contentid and the share texts fetched by a separate thread are read by
 * all these requests and by the share dialog, which offers WeChat, QQ or an SMS to a picked
 * contact.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavel.R;
import com.dralavel.application.MyApplication;
import com.dralavel.bean.User;
import com.dralavel.bean.WeixinOpen;
import com.dralavel.util.Config;
import com.dralavel.util.HttpHelper;
import com.dralavel.util.Logger;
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
 * 错误码：	101：成功；		401：已经存在记录
 */
public class PagerActivity extends Activity implements OnClickListener{
	WebView webView;
	String tag;
	String url;
	TextView title;
	ImageView back;
	String title_tv;
	String cookieStr;
	/**
	 * Starts as the intent's isLogin extra (0 when absent) and becomes 1 when getCookies finds a
	 * userID cookie; only the "ticket" branch of initWeb reads it.
	 */
	int isLogin;
	String htmlurl;
	String UserId;
	ImageView share;
	ImageView collect;
	ImageView praise;
	/**
	 * 1 when the server has confirmed a collect, 0 otherwise; only handler messages change it, and
	 * onClick uses it to choose between the add and cancel requests.
	 */
	int isCollection = 0;
	/**
	 * Same rule as isCollection, for praise, driven by handler codes 102, 104 and 106.
	 */
	int isPraise = 0;
	String userId;
	String path;
	private Handler handler;
	/**
	 * Article id cut from htmlurl by splitUrl; it stays null for every other tag, so the collect
	 * and praise runnables show the not-logged-in toast and the share record falls back to "0".
	 */
	String contentid;
	/**
	 * Read from preferences key userName; an empty value makes the collect and praise runnables
	 * toast instead of posting.
	 */
	String username;
	/**
	 * shareUrl, shareContent and shareTitle are written on a worker thread by getShareContentDate
	 * and stay null until that request returns status 101.
	 */
	String shareUrl;
	String shareContent;
	String shareTitle;
	Tencent mTencent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pager);
		MyApplication.getInstance().addActivity(this);
		// getIntentDate runs before initView because initView puts title_tv into the title view.
		getIntentDate();
		username = PreferencesUtil.getString(getApplicationContext(), "userName", "");
		initView();
		userId = User.getInstance().getUserID();
		path = "?userid="+userId;
		UserId = PreferencesUtil.getString(this, "userid", null);
		// initWeb needs the buttons from initView and sets contentid, so it must run before the
		// status query below, whose thread reads contentid.
		initWeb();
		getIsCollectionAndPraiseTask();
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(title_tv);
		webView = (WebView) findViewById(R.id.webView);
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		collect = (ImageView) findViewById(R.id.collect);
		collect.setOnClickListener(this);
		praise = (ImageView) findViewById(R.id.praise);
		praise.setOnClickListener(this);
		// Built on the main thread, so handleMessage runs there and may change views; the worker
		// threads only send it message codes.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Codes 101 and 102 follow a successful add, 103 and 104 come from the initial
				// status query, 105 and 106 follow a successful cancel, and 107 follows the share
				// record.
				case 101:
					isCollection = 1;
					collect.setImageResource(R.drawable.collect_pressd);
					break;
					
				case 102:
					isPraise = 1;
					praise.setImageResource(R.drawable.praise_pressd);
					break;
					
				case 103:
					collect.setImageResource(R.drawable.collect_pressd);//已收藏过
					isCollection = 1;
					break;
					
				case 104:
					praise.setImageResource(R.drawable.praise_pressd);//已点赞过
					isPraise = 1;
					break;
					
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
					
				case 107:
					showDialog();
					break;
				default:
					break;
				}
			}
			
		};
	}

	/**
	 * Missing extras leave tag, title_tv and htmlurl null and isLogin 0.
	 */
	public void getIntentDate() {
		tag = getIntent().getStringExtra("name");
		title_tv = getIntent().getStringExtra("title");
		isLogin = getIntent().getIntExtra("isLogin", 0);
		htmlurl = getIntent().getStringExtra("htmlurl");
	}

	public void initWeb() {
		// Each known tag maps to a fixed Config page; an unknown or null tag leaves url null.
		if ("order".equals(tag)) {
			url = Config.Order;
		} else if ("book1".equals(tag)) {
			url = Config.Book1;
		} else if ("book2".equals(tag)) {
			url = Config.Book2;
		} else if ("ticket".equals(tag)) {// 购票
			// For example, tag "ticket" with isLogin 0 loads Config.LoginNoJump instead of
			// Config.Ticket.
			if (isLogin == 0) {
				url = Config.LoginNoJump;
			} else{
				url = Config.Ticket;
			}
		} else if ("recruit".equals(tag)) {
			url = Config.Recruit;
		} else if ("personal".equals(tag)) {
			url = Config.Person;
		} else if ("group".equals(tag)) {
			url = Config.Group;
		}  else if ("changePwd".equals(tag)) {
			url = Config.changePwd;
		} else if ("myorder".equals(tag)) {
			url = Config.MyOrder;
		} else if ("myyuyue".equals(tag)) {
			url = Config.MyYuyue;
		} else if ("datatotal".equals(tag)) {
			url = Config.DataTotal;
		} else if ("mycollection".equals(tag)) {
			url = Config.MyCollection;
		} else if ("htmlurl".equals(tag)) {
		    // Only this branch shows the article buttons and fills contentid through splitUrl,
		    // before getShareContentTask starts the thread that reads it.
		    url=htmlurl;
		    splitUrl(url);
		    share.setVisibility(View.VISIBLE);
		    collect.setVisibility(View.VISIBLE);
		    praise.setVisibility(View.VISIBLE);
		    getShareContentTask();
		}

		// Cache mode is off and cache, history and form data are cleared, so each opening starts
		// without earlier page state.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载缓存内容
		webView.clearView();
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();

		CookieSyncManager.createInstance(PagerActivity.this);
		CookieSyncManager.getInstance().startSync();
		// Only session cookies are removed here; persistent ones stay available for getCookies to
		// read.
		CookieManager.getInstance().removeSessionCookie();
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		// 依然交给WebView自身来处理
		addWebAction();
		webView.loadUrl(url);
		// This client is never attached to the WebView; its onPageFinished is called by hand right
		// after loadUrl returns, filling cookieStr with whatever CookieManager already holds for
		// url, which getCookies then parses.
		MyWebViewClient my = new MyWebViewClient();
		// 页面加载完成，监听cookie是否被更新
		my.onPageFinished(webView, url);

		getCookies(cookieStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The ticket page always closes on back; other pages step back through WebView history
			// first and close only when none is left.
			if ("ticket".equals(tag)) {
				PagerActivity.this.finish();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					PagerActivity.this.finish();
				}
			}
			break;
			
		case R.id.share:
			getAddShareTask();
			break;
			
		case R.id.collect:
			// isCollection reflects the last server answer delivered through the handler, so a tap
			// sends cancel after a confirmed collect and add otherwise.
			if(1 == isCollection){
				cancelCollectionTask();
			} else {
				getCollectionTask();
			}
			break;
			
		case R.id.praise:
			if(1 == isPraise){
				cancelPraiseTask();
			} else {
				getPraiseTask();
			}
			break;
			

		default:
			break;
		}

	}

	public void addWebAction() {
		webView.setWebViewClient(new WebViewClient() {
			// Loading the link into this same view and returning true keeps every navigation
			// inside the activity.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			

			@Override
			public void onPageFinished(WebView view, String url) {
				// Cookies are read again after every page finishes, so a login done inside the
				// page stores its userID into preferences and sets isLogin.
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(url);
				getCookies(cookie);
				super.onPageFinished(view, url);
			}

		});

	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated back press with history is handled here; every other key goes
		// to the Activity default.
		if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// On the ticket page back falls through to the default handling even when the WebView
			// has history.
			if ("ticket".equals(tag)) {
				return super.onKeyDown(keyCode, event);
			}
			webView.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getCookies(String cookie) {
		// Example: "a=1; userID=42" splits into "a=1" and " userID=42", the second is trimmed to
		// "userID=42", and "42" is saved under preferences key userid.
		if (cookie != null && !"".equals(cookie)) {
			if (cookie.contains("userID")) {
				String useridstr = "";
				String[] cookies = cookie.split(";");
				for (int i = 0; i < cookies.length; i++) {
					// When several segments contain userID, the last one is kept.
					if (cookies[i].contains("userID")) {
						useridstr = cookies[i];
						isLogin = 1;
					}
				}
				// The -1 limit keeps an empty value, so "userID=" saves an empty string; a segment
				// with no "=" leaves no parts[1] and throws.
				String[] parts = useridstr.trim().split("=", -1);
				PreferencesUtil.saveString(this, "userid", parts[1].trim());
			}
		}

	}
	
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired like this.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Takes the last "/" segment and cuts it at the first dot: a URL ending in /news/123.html
	 * gives contentid "123", and a segment with no dot is kept whole.
	 */
	public void splitUrl(String url){
		String[] a = url.split("/");
		contentid = a[a.length-1].split("\\.")[0];
	}
	
	public void getIsCollectionAndPraiseTask(){
		CollectionAndPraise task = new CollectionAndPraise();
		Thread thread = new Thread(task);
		thread.start();
	}
	
	class CollectionAndPraise implements Runnable{

		@Override
		public void run() {
			// Skipped silently without a username or article id, so non-article pages never query
			// status.
			if (username != null && !"".equals(username) && contentid != null && !"".equals(contentid)) {
				doCollectionAndPraiseData();
			}
		}
		
	}
	
	public void doCollectionAndPraiseData(){
		// The same form (username, contentid, time, v=1) is posted by the add and cancel requests
		// below; only the path name given to StringUtil.getUrlPath differs.
		String url = StringUtil.getUrlPath("IsAddMyColletionAndPraise");
		String currentTime = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("contentid", contentid);
		map.put("time", currentTime);
		map.put("v", "1");
		try {
			String json = HttpHelper.Post(url, map);
			isCollectionAndPraiseResponse(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void isCollectionAndPraiseResponse(String content){
		try {
			JSONObject object = new JSONObject(content);
			if(101 == object.optInt("status")){
				// prepare gives this worker thread a Looper; quitting it before loop() makes
				// loop() return at once, so the thread ends after posting its messages.
				Looper.prepare();
				// The two checks are independent, so one response can send both 103 and 104.
				if(601 == object.optInt("CollectionStatus")){
					Message message = new Message();
					message.what = 103;
					handler.sendMessage(message);
				}
				if(604 == object.optInt("PraiseStatus")){
					Message message = new Message();
					message.what = 104;
					handler.sendMessage(message);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getCollectionTask(){
		Collection task = new Collection();
		Thread thread = new Thread(task);
		thread.start();
	}
	
	class Collection implements Runnable{

		@Override
		public void run() {
			if (username != null && !"".equals(username) && contentid != null && !"".equals(contentid)) {
				doCollectionData();
			} else {
				// Looper.prepare lets ShowUtil show a toast from this worker thread, and loop()
				// then blocks the thread to serve that looper.
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}
		}
		
	}
	
	public void doCollectionData(){
		String url = StringUtil.getUrlPath("AddMyColletion");
		String currentTime = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("contentid", contentid);
		map.put("time", currentTime);
		map.put("v", "1");
		try {
			String json = HttpHelper.Post(url, map);
			CollectionResponse(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void CollectionResponse(String content){
		try {
			JSONObject object = new JSONObject(content);
			// Status 101 toasts success and sends 101 to switch the icon; 401 only toasts and
			// leaves isCollection as it was; any other status does nothing.
			if(101 == object.optInt("status")){
				Looper.prepare();
				ShowUtil.shortShow("收藏成功!");
				Message message = new Message();
				message.what = 101;
				handler.sendMessage(message);
				Looper.loop();
			} else if(401 == object.optInt("status")){
				Looper.prepare();
				ShowUtil.shortShow("已收藏!");
				Looper.loop();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getPraiseTask(){
		Praise task = new Praise();
		Thread thread = new Thread(task);
		thread.start();
	}
	
	class Praise implements Runnable{

		@Override
		public void run() {
			if (username != null && !"".equals(username) && contentid != null && !"".equals(contentid)) {
				doPraiseData();
			} else {
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}
		}
		
	}
	
	public void doPraiseData(){
		String url = StringUtil.getUrlPath("AddMyPraise");
		String currentTime = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("contentid", contentid);
		map.put("time", currentTime);
		map.put("v", "1");
		try {
			String json = HttpHelper.Post(url, map);
			PraiseResponse(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void PraiseResponse(String content){
		try {
			JSONObject object = new JSONObject(content);
			// Same handling as CollectionResponse, with code 102 sent to the handler on success.
			if(101 == object.optInt("status")){
				Looper.prepare();
				ShowUtil.shortShow("点赞成功!");
				Message message = new Message();
				message.what = 102;
				handler.sendMessage(message);
				Looper.loop();
			} else if(401 == object.optInt("status")){
				Looper.prepare();
				ShowUtil.shortShow("已点赞!");
				Looper.loop();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void cancelCollectionTask(){
		CancelCollection task = new CancelCollection();
		Thread thread = new Thread(task);
		thread.start();
	}
	
	class CancelCollection implements Runnable{

		@Override
		public void run() {
			if (username != null && !"".equals(username) && contentid != null && !"".equals(contentid)) {
				doCancelCollectionData();
			}  else {
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}
		}
		
	}
	
	public void doCancelCollectionData(){
		String url = StringUtil.getUrlPath("CancelMyCollection");
		String currentTime = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("contentid", contentid);
		map.put("time", currentTime);
		map.put("v", "1");
		try {
			String json = HttpHelper.Post(url, map);
			CancelCollectionResponse(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void CancelCollectionResponse(String content){
		try {
			JSONObject object = new JSONObject(content);
			// Only status 101 sends 105; the cancel toast is shown by the handler on the UI
			// thread, so this thread needs no Looper.
			if(101 == object.optInt("status")){
				Message message = new Message();
				message.what = 105;
				handler.sendMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void cancelPraiseTask(){
		CancelPraise task = new CancelPraise();
		Thread thread = new Thread(task);
		thread.start();
	}
	
	class CancelPraise implements Runnable{

		@Override
		public void run() {
			if (username != null && !"".equals(username) && contentid != null && !"".equals(contentid)) {
				doCancelPraiseData();
			}  else {
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}
		}
		
	}
	
	public void doCancelPraiseData(){
		String url = StringUtil.getUrlPath("CancelMyPraise");
		String currentTime = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("contentid", contentid);
		map.put("time", currentTime);
		map.put("v", "1");
		try {
			String json = HttpHelper.Post(url, map);
			CancelPraiseResponse(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void CancelPraiseResponse(String content){
		try {
			JSONObject object = new JSONObject(content);
			// Only status 101 sends 106, and the handler shows the toast and resets the icon.
			if(101 == object.optInt("status")){
				Message message = new Message();
				message.what = 106;
				handler.sendMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getAddShareTask(){
		Share task = new Share();
		Thread thread = new Thread(task);
		thread.start();
	}

	private class MyWebViewClient extends WebViewClient {

		public void onPageFinished(WebView view, String url) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieStr = cookieManager.getCookie(url);
			// Logs only whether a cookie string exists, never its contents.
			Logger.i("cookies:" + (cookieStr != null ? "<hidden>" : "null"));
			super.onPageFinished(view, url);
			
		}
	}
	
	class Share implements Runnable{

		@Override
		public void run() {
			doShareData();
		}
		
	}
	
	public void doShareData(){
		String url = StringUtil.getUrlPath("addshare");
		String currentTime = MyApplication.getInstance().getCurrentTime();
		HashMap<String, String> map = new HashMap<String, String>();
		// Without an article id the share is still recorded, with contentid "0".
		if(contentid != null && !"".equals(contentid)){
			map.put("contentid", contentid);
			map.put("time", currentTime);
			map.put("v", "1");
		} else {
			map.put("contentid", "0");
			map.put("time", currentTime);
			map.put("v", "1");
		}
		// Message 107 opens the share dialog once the POST returns without throwing; the response
		// body is never inspected.
		try {
			HttpHelper.Post(url, map);
			Message message = new Message();
			message.what = 107;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs on the UI thread through message 107; the share texts are read when a target is tapped,
	 * so they may still be null if getShareContentDate has not succeeded.
	 */
	public void showDialog() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(PagerActivity.this).inflate(
				R.layout.activity_share, null);
		Dialog dialog = new AlertDialog.Builder(PagerActivity.this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);

		final WeixinOpen wxOpen = WeixinOpen.getInstance();

		ImageView wx = (ImageView) view.findViewById(R.id.wx);
		ImageView friends_circle = (ImageView) view
				.findViewById(R.id.friends_circle);
		ImageView qq = (ImageView) view.findViewById(R.id.qq);
		ImageView message = (ImageView) view.findViewById(R.id.message);

		wx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wx and friends_circle targets differ only in the first wechatShare argument,
				// 0 here and 1 below.
				wxOpen.wechatShare(0, shareTitle, shareContent, shareUrl);
			}
		});
		friends_circle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wxOpen.wechatShare(1, shareTitle, shareContent, shareUrl);
			}
		});
		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getQQInvite();
			}
		});
		message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getPhone();
			}
		});

	}
	
	public void getQQInvite(){
		// A new Tencent instance is created on every QQ tap, just before shareToQQ uses it.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		onClickShare(shareTitle, shareContent, shareUrl);	
	}
	
	private void onClickShare(String title,String content,String url) {
		Bundle params = new Bundle();
		// These Bundle keys are read by Tencent.shareToQQ; imageUrl, appName and cflag are fixed
		// and go out with every share.
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		params.putString("imageUrl", "http://203.0.113.10/Images/DZ/logo/logo.png");
		params.putString("appName", "测试应用222222");
		params.putString("cflag", "其他附加功能");
		mTencent.shareToQQ(PagerActivity.this, params, new BaseUiListener());

	}
	/**
	 * Every callback is empty, so the outcome of a QQ share has no effect on this activity.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete(response);
		}
		
		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

		protected void doComplete(Object values) {
		}
	}
	//发短信点击事件
		public void getPhone() {
			// Request code 1 ties the picked contact back to the case in onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 1);
		}
		
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch(requestCode){
				case 1:
					// A cancelled pick skips the SMS; otherwise the first row of the picked
					// contact goes to getContactPhone, and the body is shareContent, two spaces,
					// then shareUrl.
					if (resultCode == RESULT_OK) {
						Uri contactData = data.getData();
						Cursor c = managedQuery(contactData, null, null, null, null);  
						c.moveToFirst();
						@SuppressWarnings("deprecation")
						String phoneNum = getContactPhone(c);	
						sendSmsWithBody(this, phoneNum, shareContent+"  "+shareUrl);
					}
					break;
			}
		}

		@SuppressLint("NewApi")
		private String getContactPhone(Cursor cursor) {
			// A HAS_PHONE_NUMBER of 0 returns an empty string; otherwise every phone row for the
			// contact id is scanned and the last TYPE_MOBILE number is kept. For rows home, mobile
			// A, mobile B the result is B, and home rows alone give an empty string.
			int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
			int phoneNum = cursor.getInt(phoneColumn);
			String phoneResult="";
			if(phoneNum>0){
				int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				String contactId = cursor.getString(idColumn);
				
				Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = ?", new String[]{contactId},  null);
				if(phones.moveToFirst()){
					while(!phones.isAfterLast()){
						int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
						int phone_type = phones.getInt(typeindex);
						String phoneNumber = phones.getString(index);
						switch(phone_type){
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							phoneResult = phoneNumber;
							break;
						}
						phones.moveToNext();
					}
					if(!phones.isClosed())
						phones.close();
					return phoneResult;
				}
				phones.close();
			}
			return phoneResult;
		}
		
		public void sendSmsWithBody(Context context,String number,String body){
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO); 
	        // ACTION_SENDTO with an smsto: URI and the sms_body extra opens the messaging app with
	        // the number and text filled in; the user still sends it.
	        sendIntent.setData(Uri.parse("smsto:" + number)); 
	        sendIntent.putExtra("sms_body", body); 
			context.startActivity(sendIntent);
		}
		
		public void getShareContentTask(){
			ShareContent task = new ShareContent();
			Thread thread = new Thread(task);
			thread.start();
		}
		
		class ShareContent implements Runnable{

			@Override
			public void run() {
				// Runs only when splitUrl produced an article id, which happens only for the
				// htmlurl tag.
				if(contentid != null && !"".equals(contentid)){
					doShareContentData();
				}
			}
			
		}
		
		public void doShareContentData(){
			String url = StringUtil.getUrlPath("GetContentById");
			String currentTime = MyApplication.getInstance().getCurrentTime();
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("contentid", contentid);
			map.put("time", currentTime);
			map.put("v", "1");
			try {
				String json = HttpHelper.Post(url, map);
				getShareContentDate(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		public void getShareContentDate(String content){
			try {
				JSONObject object = new JSONObject(content);
				// getInt throws when status is missing and the catch below only prints it; on 101
				// the three share fields are written from this worker thread and read later by the
				// dialog.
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
