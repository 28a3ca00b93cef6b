/*
 * Stand-in for the QQ Open SDK's listener type (not served by any registry here).
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
