/*
 * Stand-in for the QQ Open SDK's Tencent class, which is not served by any registry here. There
 * is no QQ app to hand the share to: shareToQQ logs what it was asked to share and answers the
 * listener with onComplete.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
	private static final String TAG = "Tencent";
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.i(TAG, "shareToQQ app " + appId + ": " + params.getString("title") + " | "
				+ params.getString("summary") + " | " + params.getString("targetUrl"));
		listener.onComplete(params);
	}
}
