/*
 * Lazily created singleton that wraps the WeChat open SDK. The private constructor builds the API
 * client against the application context and registers the app ID once. wechatShare wraps a URL in
 * a webpage message and sends it to a chat or to Moments.
 */
package com.dralavel.bean;

import com.dralavel.application.MyApplication;
import com.dralavel.util.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WeixinOpen {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static WeixinOpen instance;
	private IWXAPI api;

	private WeixinOpen() {
		// MyApplication must have run onCreate first, or this gets a null context.
		api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), APP_ID, true);
		api.registerApp(APP_ID);
	}

	public static synchronized WeixinOpen getInstance() {
		if (instance == null) {
			instance = new WeixinOpen();
		}
		return instance;
	}

	/**
	 * 分享网页
	 * @param flag 0 微信好友，1 朋友圈
	 */
	public void wechatShare(int flag, String title, String description, String url) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current millisecond time serves as the transaction tag for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Only flag 0 selects a chat; any other value, not just 1, posts to Moments.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		boolean sent = api.sendReq(req);
		// sendReq returning true means only that the request was handed to WeChat, not that the
		// share was completed.
		Logger.i("wechatShare scene " + req.scene + " " + url + " sent:" + sent);
	}
}
