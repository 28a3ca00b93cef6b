/*
 * Shows one advertisement page in a WebView and lets the user collect, praise and share it through
 * a remote API. onCreate reads a list position, then a worker thread fetches the advertisement
 * list and keeps that entry's HtmlUrl. Each request runs on a new Thread, and results that change
 * the screen come back to one main-thread Handler as Message codes; only that Handler changes the
 * icons and the isCollection/isPraise flags. Code 112 loads the page, derives contentid from its
 * URL and starts the status and share-content lookups, so later requests depend on it having run.
 * Sharing first records the share, then opens a dialog that passes the stored title, text and URL
 * to WeixinOpen, the Tencent QQ SDK or an SMS composer for a picked contact.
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
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavel.R;
import com.dralavel.application.MyApplication;
import com.dralavel.bean.WeixinOpen;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementInfoActivity extends Activity implements View.OnClickListener {

	WebView webView;
	/**
	 * URL of the chosen advertisement, set on a worker thread by advertisementResponse and read by
	 * the Handler's code 112 branch to load the page and derive contentid.
	 */
	String HtmlUrl;
	ImageView back;
	TextView title;
	/**
	 * Last path segment of HtmlUrl without its extension, set by splitUrl; most requests are
	 * skipped or treated as not logged in while it is null or empty.
	 */
	String contentid;

	/**
	 * Empty when no user name is stored; the collect, praise and status tasks require it to be
	 * non-empty.
	 */
	String username;
	ImageView collect, praise;
	ImageView share;
	/**
	 * 1 once the server has confirmed the item is collected (or praised, for isPraise), 0
	 * otherwise; onClick uses these to choose between adding and cancelling.
	 */
	int isCollection = 0;
	int isPraise = 0;

	/**
	 * Index into the "listData4" array of the GetContent response, taken from the launching intent
	 * and 0 if absent.
	 */
	int position;

	/**
	 * Built in initView on the main thread, so its messages are handled there; worker threads use
	 * it to hand UI changes back.
	 */
	private Handler handler;

	/**
	 * Filled only when GetContentById answers with status 101; until then the share dialog and SMS
	 * body use null values.
	 */
	String shareTitle;
	String shareUrl;
	String shareContent;

	Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_advertisement);
		MyApplication.getInstance().addActivity(this);

		// Selects which advertisement entry to show, so it must be read before getInfo starts the
		// fetch.
		position = getIntent().getIntExtra("position", 0);

		username = PreferencesUtil.getString(getApplicationContext(), "userName",
				"");

		// initView must run before getInfo, because the fetch thread posts code 112 to the handler
		// that initView creates.
		initView();
		getInfo();
	}

	public void initView() {
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		share.setVisibility(View.VISIBLE);

		collect = (ImageView) findViewById(R.id.collect);
		collect.setOnClickListener(this);
		collect.setVisibility(View.VISIBLE);

		praise = (ImageView) findViewById(R.id.praise);
		praise.setOnClickListener(this);
		praise.setVisibility(View.VISIBLE);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("");

		webView = (WebView) findViewById(R.id.wb);

		// Codes 101 to 106 set a flag and its icon, 107 opens the share dialog and 112 finishes
		// loading once HtmlUrl is known.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 101: // 收藏
					isCollection = 1;
					collect.setImageResource(R.drawable.collect_pressd);
					break;
				case 102: // 点赞
					isPraise = 1;
					praise.setImageResource(R.drawable.praise_pressd);
					break;

				case 103: // 已收藏
					collect.setImageResource(R.drawable.collect_pressd);
					isCollection = 1;
					break;

				case 104: // 已点赞
					praise.setImageResource(R.drawable.praise_pressd);
					isPraise = 1;
					break;
				case 105: // 取消收藏
					ShowUtil.shortShow("取消收藏!");
					isCollection = 0;
					collect.setImageResource(R.drawable.collect_normal);
					break;

				case 106: // 取消点赞
					isPraise = 0;
					ShowUtil.shortShow("取消点赞!");
					praise.setImageResource(R.drawable.praise_normal);
					break;

				case 107: // 分享
					showDialog();
					break;

				case 112:
					initWeb();
					// Must follow the assignment of HtmlUrl; both lookups below check contentid,
					// so they do nothing if splitUrl leaves it empty.
					splitUrl(HtmlUrl);
					// 获取是否收藏和点赞
					getIsCollectionAndPraiseTask();
					// 得到分享内容
					getShareContentTask();
					break;
				}
			}
		};
	}

	/**
	 * 截取url
	 * */
	public void splitUrl(String url) {
		// For a URL ending in ".../news/123.html" the last segment is "123.html" and splitting on
		// the dot leaves "123". An empty HtmlUrl gives an array holding one empty string, so
		// contentid becomes "".
		String[] lab = url.split("/");
		contentid = lab[lab.length - 1].split("\\.")[0];
	}

	/**
	 * 得到对应的模版
	 * */
	public void getInfo() {
		GetContentTask task = new GetContentTask();
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * Runs getContent off the main thread, since HttpHelper.Post blocks on the network.
	 */
	class GetContentTask implements Runnable {
		@Override
		public void run() {
			getContent();
		}
	}

	/**
	 * 得到是内容
	 */
	public void getContent() {

		String method = "GetContent";
		String url = StringUtil.getUrlPath(method);

		String time = MyApplication.getInstance().getCurrentTime(); // 得到时间

		HashMap<String, String> params = new HashMap<String, String>();
		// Requests the content list for a fixed product and column set; the response must carry a
		// "listData4" array for advertisementResponse.
		params.put("productid", "DZ");
		params.put("columnid", "DZ03|DZ04");
		params.put("time", time);
		params.put("v", "1");

		try {

			String result = HttpHelper.Post(url, params);
			// Any exception from the post or from parsing is only printed, so the page stays blank
			// and no 112 message is sent.
			advertisementResponse(result, position);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到对应模版
	 * */
	public void advertisementResponse(String strResult, int position) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			// getJSONArray and getJSONObject throw JSONException when the key is missing or
			// position is past the end; the catch below then leaves HtmlUrl unset and nothing
			// loads.
			JSONArray advert_ary = jsonObject.getJSONArray("listData4");
			// 广告对象
			HtmlUrl = advert_ary.getJSONObject(position).optString("HtmlUrl");
			Logger.i("HtmlUrl:" + HtmlUrl);

			Message msg = Message.obtain();
			// The handler's code 112 branch reads the HtmlUrl field, not msg.obj.
			msg.obj = HtmlUrl;
			msg.what = 112;
			handler.sendMessage(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 初始化web
	 */
	public void initWeb() {
		// Together with the clears below, this makes each opening fetch the page afresh with no
		// cached content, history, form data or session cookies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearView();
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		// CookieSyncManager.getInstance fails unless createInstance has been called first, so this
		// order is required.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		webView.getSettings().setJavaScriptEnabled(true); // 加载js脚本
		addWebAction(); // 监听响应
		// Called from the handler, so the WebView is touched only on the main thread.
		webView.loadUrl(HtmlUrl); // 加载网页

	}

	public void addWebAction() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps navigation inside the
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.share:
			// The dialog is not opened here; it appears only when the share-recording request
			// comes back and posts code 107.
			getAddShareTask(); // 记录分享

			break;

		case R.id.collect: // 收藏

			// The flag changes only after the server confirms, so a tap before a reply arrives
			// sends the same kind of request again.
			if (1 == isCollection) { // 已收藏执行 取消收藏
				cancelCollectionTask();
			} else {
				getCollectionTask();
			}

			break;

		case R.id.praise: // 赞一个
			if (1 == isPraise) { // 已赞,取消点赞
				cancelPraiseTask();
			} else {
				getPraiseTask();
			}
			break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, these Umeng analytics calls mark when this page becomes visible and
		// hidden.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获得分享内容
	 */

	public void getShareContentTask() {
		ShareContent task = new ShareContent();
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * Skips the lookup while contentid is null or empty, leaving the share fields null.
	 */
	class ShareContent implements Runnable {
		@Override
		public void run() {
			if (contentid != null && !"".equals(contentid)) {
				doShareContentData();
			}
		}
	}

	/**
	 * 获得 分享内容
	 * */
	public void doShareContentData() {

		String method = "GetContentById";
		String url = StringUtil.getUrlPath(method);

		String time = MyApplication.getInstance().getCurrentTime(); // 得到时间

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentid", contentid);
		params.put("time", time);
		params.put("v", "1");

		try {

			String result = HttpHelper.Post(url, params);
			getShareContentDate(result);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获得分享内容
	 * */
	public void getShareContentDate(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			// Unlike the other responses, which use optInt, getInt throws when "status" is
			// missing; the catch then leaves the share fields unchanged.
			int status = jsonObject.getInt("status");
			if (101 == status) {
				shareTitle = jsonObject.optString("Title"); // 分享标题
				shareContent = jsonObject.optString("ContentDetail"); // 分享内容
				shareUrl = jsonObject.optString("HtmlUrl"); // 分享地址
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取是否已收藏和点赞
	 */
	public void getIsCollectionAndPraiseTask() {
		CollectionAndPraise task = new CollectionAndPraise();
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * Needs both a stored user name and a contentid; otherwise the icons keep their initial state.
	 */
	class CollectionAndPraise implements Runnable {
		@Override
		public void run() {
			if (username != null && !"".equals(username) && contentid != null
					&& !"".equals(contentid)) {
				doCollectionAndPraiseData();
			}
		}
	}

	public void doCollectionAndPraiseData() {

		String method = "IsAddMyColletionAndPraise";
		String url = StringUtil.getUrlPath(method);

		String time = MyApplication.getInstance().getCurrentTime(); // 得到时间

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("contentid", contentid);
		params.put("time", time);
		params.put("v", "1");

		try {
			String result = HttpHelper.Post(url, params);
			isCollectionAndPraiseResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void isCollectionAndPraiseResponse(String strResult) {
		int status;
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			status = jsonObject.optInt("status");
			if (101 == status) {
				// Looper.prepare lets this worker thread show a toast and own a message queue.
				// Looper.loop returns only once that looper quits: here at once, below when the
				// toast is over.
				Looper.prepare();
				// Each status is checked on its own, so one response can mark both icons; optInt
				// gives 0 when a key is missing, which sends no message.
				if (601 == jsonObject.optInt("CollectionStatus")) { // 已收藏
					Message msg1 = new Message();
					msg1.what = 103;
					handler.sendMessage(msg1);

				}
				if (604 == jsonObject.optInt("PraiseStatus")) { // 已赞！
					Message msg1 = new Message();
					msg1.what = 104;
					handler.sendMessage(msg1);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取收藏
	 */
	public void getCollectionTask() {
		Collection task = new Collection();
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * The same check guards all four toggle tasks; a missing contentid also leads to the
	 * not-logged-in text even when a user name exists.
	 */
	class Collection implements Runnable {
		@Override
		public void run() {
			if (username != null && !"".equals(username) && contentid != null
					&& !"".equals(contentid)) { // 已登录
				doCollectionData();
			} else {
				// Looper.prepare gives this background thread a message queue before
				// ShowUtil.shortShow runs on it, and Looper.loop then runs that queue on this
				// thread.
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}
		}
	}

	public void doCollectionData() {

		String method = "AddMyColletion";
		String url = StringUtil.getUrlPath(method);

		String time = MyApplication.getInstance().getCurrentTime(); // 得到时间

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("contentid", contentid);
		params.put("time", time);
		params.put("v", "1");

		try {
			String result = HttpHelper.Post(url, params);
			CollectionResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void CollectionResponse(String strResult) {
		int status;
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			status = jsonObject.optInt("status");
			// Status 101 shows the success text and posts 101 so the handler sets the flag; 401
			// only shows a text and leaves the flag as it is; any other status is ignored.
			if (101 == status) {
				Looper.prepare();
				ShowUtil.shortShow("收藏成功!");
				Message msg1 = new Message();
				msg1.what = 101;
				handler.sendMessage(msg1);
				Looper.loop();
			} else if (401 == status) {
				Looper.prepare();
				ShowUtil.shortShow("已收藏!");
				Looper.loop();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取点赞
	 */
	public void getPraiseTask() {
		Praise task = new Praise();
		Thread thread = new Thread(task);
		thread.start();
	}

	class Praise implements Runnable {
		@Override
		public void run() {
			if (username != null && !"".equals(username) && contentid != null
					&& !"".equals(contentid)) { // 已登录
				doPraiseData();
			} else {
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}
		}
	}

	public void doPraiseData() {

		String method = "AddMyPraise";
		String url = StringUtil.getUrlPath(method);

		String time = MyApplication.getInstance().getCurrentTime(); // 得到时间

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("contentid", contentid);
		params.put("time", time);
		params.put("v", "1");

		try {
			String result = HttpHelper.Post(url, params);
			PraiseResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void PraiseResponse(String strResult) {
		int status;
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			status = jsonObject.optInt("status");
			// Mirrors CollectionResponse: 101 posts code 102 to set isPraise, 401 only shows a
			// text.
			if (101 == status) {
				Looper.prepare();
				ShowUtil.shortShow("点赞成功!");
				Message msg1 = new Message();
				msg1.what = 102;
				handler.sendMessage(msg1);
				Looper.loop();
			} else if (401 == status) {
				Looper.prepare();
				ShowUtil.shortShow("已点赞!");
				Looper.loop();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消收藏
	 */
	public void cancelCollectionTask() {
		CancelCollection task = new CancelCollection();
		Thread thread = new Thread(task);
		thread.start();
	}

	class CancelCollection implements Runnable {
		@Override
		public void run() {
			if (username != null && !"".equals(username) && contentid != null
					&& !"".equals(contentid)) { // 已登录
				doCancelCollectionData();
			} else {
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}
		}
	}

	public void doCancelCollectionData() {

		String method = "CancelMyCollection";
		String url = StringUtil.getUrlPath(method);

		String time = MyApplication.getInstance().getCurrentTime(); // 得到时间

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("contentid", contentid);
		params.put("time", time);
		params.put("v", "1");

		try {
			String result = HttpHelper.Post(url, params);
			CancelCollectionResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void CancelCollectionResponse(String strResult) {
		int status;
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			status = jsonObject.optInt("status");
			// Only status 101 posts 105; any other reply leaves isCollection at 1 and the icon
			// pressed.
			if (101 == status) {
				Message msg1 = new Message();
				msg1.what = 105;
				handler.sendMessage(msg1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消点赞
	 */
	public void cancelPraiseTask() {
		CancelPraise task = new CancelPraise();
		Thread thread = new Thread(task);
		thread.start();
	}

	class CancelPraise implements Runnable {
		@Override
		public void run() {
			if (username != null && !"".equals(username) && contentid != null
					&& !"".equals(contentid)) { // 已登录
				doCancelPraiseData();
			} else {
				Looper.prepare();
				ShowUtil.shortShow("您还未登录!");
				Looper.loop();
			}
		}
	}

	public void doCancelPraiseData() {

		String method = "CancelMyPraise";
		String url = StringUtil.getUrlPath(method);

		String time = MyApplication.getInstance().getCurrentTime(); // 得到时间

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("contentid", contentid);
		params.put("time", time);
		params.put("v", "1");

		try {
			String result = HttpHelper.Post(url, params);
			CancelPraiseResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void CancelPraiseResponse(String strResult) {
		int status;
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			status = jsonObject.optInt("status");
			// Only status 101 posts 106 to clear isPraise; other replies change nothing.
			if (101 == status) {
				Message msg1 = new Message();
				msg1.what = 106;
				handler.sendMessage(msg1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 分享记录 */
	public void getAddShareTask() {
		Share task = new Share();
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * Unlike the toggle tasks, this runs without checking for a stored user name.
	 */
	class Share implements Runnable {
		@Override
		public void run() {
			doShareData();
		}
	}

	public void doShareData() {

		String method = "addshare";
		String url = StringUtil.getUrlPath(method);

		String time = MyApplication.getInstance().getCurrentTime(); // 得到时间

		HashMap<String, String> params = new HashMap<String, String>();

		// Without a contentid the share is still recorded, with "0" as its id.
		if (contentid != null && !"".equals(contentid)) {
			params.put("contentid", contentid);
			params.put("time", time);
			params.put("v", "1");

		} else {
			params.put("contentid", "0");
			params.put("time", time);
			params.put("v", "1");
		}
		try {
			// The response body is not inspected; the dialog opens whenever the post returns
			// without throwing.
			HttpHelper.Post(url, params);

			Message msg1 = new Message();
			msg1.what = 107;
			handler.sendMessage(msg1);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 弹出窗口 */

	public void showDialog() {

		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_share, null);
		Dialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when shown and would cover a view set earlier.
		dialog.show();
		dialog.getWindow().setContentView(view);

		final WeixinOpen wxOpen = WeixinOpen.getInstance();

		ImageView wx = (ImageView) view.findViewById(R.id.wx);
		ImageView friends_circle = (ImageView) view
				.findViewById(R.id.friends_circle);
		ImageView qq = (ImageView) view.findViewById(R.id.qq);
		ImageView message = (ImageView) view.findViewById(R.id.message);

		wx.setOnClickListener(new View.OnClickListener() { // 微信好友
					@Override
					public void onClick(View v) {
						// The first argument is 0 here and 1 for the next button; both pass the
						// share fields as they are when the button is tapped.
						wxOpen.wechatShare(0, shareTitle, shareContent,
								shareUrl);
					}
				});

		friends_circle.setOnClickListener(new View.OnClickListener() { // 朋友圈
					@Override
					public void onClick(View v) {
						wxOpen.wechatShare(1, shareTitle, shareContent,
								shareUrl);
					}
				});

		qq.setOnClickListener(new View.OnClickListener() { // qq
					@Override
					public void onClick(View v) {
						getQQInvite();
					}
				});

		message.setOnClickListener(new View.OnClickListener() { // 短信
					@Override
					public void onClick(View v) {
						getPhone();
					}
				});

	}

	public void getQQInvite() {
		final String APP_ID = "YOUR_QQ_APP_ID";
		
		// A new Tencent instance is created on each QQ tap and kept in mTencent for onClickShare.
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
		onClickShare(shareTitle, shareContent, shareUrl);
	}
	
	/**
	 * The url parameter is not used; targetUrl is read from the shareUrl field.
	 */
	private void onClickShare(String title, String content, String url) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", shareUrl);
		params.putString("imageUrl", "http://203.0.113.74/Images/DZ/logo/logo.png");
		params.putString("appName", "测试应用222222");
		params.putString("cflag", "其他附加功能");
		
		mTencent.shareToQQ(this, params, new BaseUiListener());
	}

	/**
	 * Every callback is empty, so a QQ share's completion, error or cancel has no effect on this
	 * screen.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete(response);
		}

		protected void doComplete(Object values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	public void getPhone() {
		Intent intent= new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);   
		  
		// Request code 1 is the value onActivityResult matches to handle the picked contact.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  
		switch (requestCode) {   
		case 1:   
		  
			//是否选择，没选择就不会继续    
		  
			if (resultCode == RESULT_OK) {     
		  
			// managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
			Uri uri = data.getData();   
		  
			//查询    
		  
			Cursor c = managedQuery(uri,null,null,null,null);    
		
			//如果moveToFirst返回的是false，说明没数据 
			c.moveToFirst();    
			String phoneNum = getContactPhone(c);
	         
			// When the contact has no mobile number, the number is "" and the SMS app opens with
			// an empty recipient; the body is the share text, two spaces, then the share URL.
			sendSmsWithBody(AdvertisementInfoActivity.this,phoneNum,shareContent+"  "+shareUrl);
		  
			}   
		    
			break;  
		  
		}   
	}
	
	 @SuppressLint("NewApi")
	private String getContactPhone(Cursor cursor) {
	     // Returns "" when the contact has no phone number or no number of type
	     // Phone.TYPE_MOBILE. When there are several mobile numbers, the last one in the cursor
	     // wins.
	     int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
	     int phoneNum = cursor.getInt(phoneColumn);
	     String phoneResult = "";
	     // HAS_PHONE_NUMBER is 0 when the contact has no numbers, in which case the phone table is
	     // not queried and "" is returned.
	     if (phoneNum > 0) {
	         //获得联系人的ID号
	         int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
	         String contactId = cursor.getString(idColumn);
	         //获得联系人的电话号码的cursor;
	         Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
	                 null, 
	                 ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
	                 new String[] { contactId }, 
	                 null);
	         // Queries only the picked contact's numbers, matched by contact ID through a bound
	         // argument.
	         if (phones.moveToFirst()) {
	             //遍历所有的电话号码
	             for (;!phones.isAfterLast(); phones.moveToNext()) {
	                 int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
	                 int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
	                 int phone_type = phones.getInt(typeindex);
	                 String phoneNumber = phones.getString(index);
	                 // Numbers of any type other than TYPE_MOBILE are skipped, so a contact with
	                 // only home or work numbers also gives "".
	                 switch(phone_type) {
	                 case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
	                     phoneResult = phoneNumber;
	                     break;
	                 }
	             }
	         }
	         // This cursor comes from a direct query rather than managedQuery, so it must be
	         // closed here.
	         if(!phones.isClosed()) {
	             phones.close();
	         }
	     }
	     return phoneResult;
	 }

	 public void sendSmsWithBody(Context context, String number, String body) {

	        // ACTION_SENDTO with an smsto: URI opens an app that handles SMS with the number and
	        // the sms_body text filled in; the user still has to send it.
	        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
	        sendIntent.setData(Uri.parse("smsto:" + number));
	        sendIntent.putExtra("sms_body", body);

	        context.startActivity(sendIntent);

	    }
}
