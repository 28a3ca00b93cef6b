/*
 * Robolectric tests that run the login, SMS sign-up and user-tab screens against the local server
 * started in setUp. They check stored preferences, toasts, the activities that get started, and
 * cookies. Accounts are created through TestSupport service calls or through the screens
 * themselves. The sign-up test copies System.out through TeeStream so it can read the verification
 * code that the server prints.
 */
package com.dralavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavel.activity.CodeActivity;
import com.dralavel.activity.LoginActivity;
import com.dralavel.activity.MainActivity;
import com.dralavel.activity.MyCenterActivity;
import com.dralavel.activity.RegisterActivity;
import com.dralavel.activity.SystemSetActivity;
import com.dralavel.util.Config;
import com.dralavel.util.PreferencesUtil;
import com.dralavel.util.WebServerConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Web login, SMS sign-up and the user tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		// Clearing cookies stops a userID cookie left by an earlier test from making LoginActivity
		// skip straight to MainActivity, as the second half of the first test shows.
		CookieManager.getInstance().removeAllCookie();
	}

	private static String pref(String key) {
		// Returns null when the key was never saved, so an assert on a missing value fails instead
		// of matching a default.
		return PreferencesUtil.getString(RuntimeEnvironment.getApplication(), key, null);
	}

	/** Hands the page's Set-Cookie to the cookie store and finishes the page, as the WebView would. */
	private static void finishPage(WebView webView, String url, String setCookie) {
		CookieManager.getInstance().setCookie(url, setCookie);
		// The app's WebViewClient callback is run by hand; after it, the test expects the userid
		// preference to be saved.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void webLoginStoresTheUseridAndOpensMain() throws Exception {
		String phone = TestSupport.newPhone();
		TestSupport.call("Register", "phoneno", phone, "password", "pw123");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		WebView webView = login.findViewById(R.id.webView);
		assertEquals(Config.Login, shadowOf(webView).getLastLoadedUrl());

		String cookie = TestSupport.submitForm(Config.Login, null, "phone", phone, "password", "pw123");
		finishPage(webView, Config.Login, cookie);
		// The ID is taken from between "userID=" and the first ';'. For example, "userID=42;
		// Path=/" gives "42".
		String userid = cookie.substring("userID=".length(), cookie.indexOf(';'));
		assertEquals(userid, pref("userid"));
		TestSupport.waitForStartedActivity(MainActivity.class);
		assertTrue(login.isFinishing());
		// Robolectric's cookie store keeps a cookie through removeSessionCookie only with an Expires date.
		CookieManager.getInstance().setCookie(Config.Login, cookie + "; Expires=Fri, 01 Jan 2100 00:00:00 GMT");
		// With a lasting cookie in the store, a new LoginActivity finishes itself and opens
		// MainActivity without the form being sent.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		TestSupport.waitForStartedActivity(MainActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void signUpChecksPhoneAndCodeThenRegistersAUserWhoCanLogIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.register).performClick();
		CodeActivity code = Robolectric.buildActivity(CodeActivity.class,
				TestSupport.waitForStartedActivity(CodeActivity.class)).setup().get();
		code.findViewById(R.id.getCode).performClick();
		TestSupport.waitForToast(code.getString(R.string.account_empty));
		type(code, R.id.account_et, "2391234567");
		code.findViewById(R.id.getCode).performClick();
		TestSupport.waitForToast(code.getString(R.string.account_illegal));

		String phone = TestSupport.newPhone();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The server's output is copied into printed while still reaching the console, and the
		// finally block restores System.out even if the wait fails.
		System.setOut(new PrintStream(new TeeStream(out, printed), true));
		String sms;
		try {
			type(code, R.id.account_et, phone);
			code.findViewById(R.id.getCode).performClick();
			// The expected printed line is the phone number, a space, then the code digits.
			Pattern line = Pattern.compile(phone + " (\\d+)");
			TestSupport.waitUntil("the SMS code", () -> line.matcher(printed.toString("UTF-8")).find());
			Matcher m = line.matcher(printed.toString("UTF-8"));
			m.find();
			sms = m.group(1);
		} finally {
			System.setOut(out);
		}
		// Choosing 000001 when the real code is 000000 guarantees a wrong code whatever the server
		// printed.
		type(code, R.id.code_number, sms.equals("000000") ? "000001" : "000000");
		code.findViewById(R.id.rg_ok).performClick();
		TestSupport.waitForToast("验证失败");
		type(code, R.id.code_number, sms);
		code.findViewById(R.id.rg_ok).performClick();
		TestSupport.waitForToast("验证成功");
		Intent started = TestSupport.waitForStartedActivity(RegisterActivity.class);
		// A successful check must leave the verified phone in the static field that
		// RegisterActivity sends.
		assertEquals(phone, WebServerConstants.phone);

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
		register.findViewById(R.id.register_ok).performClick();
		TestSupport.waitForToast("请输入密码");
		type(register, R.id.password_et, "new123");
		register.findViewById(R.id.register_ok).performClick();
		TestSupport.waitForToast("注册成功");
		TestSupport.waitForStartedActivity(LoginActivity.class);
		assertTrue(register.isFinishing());
		// Logging in with the new password proves that the registration stored it.
		String cookie = TestSupport.submitForm(Config.Login, null, "phone", phone, "password", "new123");
		assertNotNull(cookie);
		assertTrue(cookie.startsWith("userID="));

		// Registering the same phone a second time must produce the already-registered toast,
		// which is the status 401 branch.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
		type(again, R.id.password_et, "other1");
		again.findViewById(R.id.register_ok).performClick();
		TestSupport.waitForToast("该手机号已注册");
	}

	@Test
	public void userTabAfterLogoutAsksForLogin() throws Exception {
		TestSupport.logInNewUser();
		String phone = pref("userName");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = TestSupport.homeLoaded(c.get());
		main.findViewById(R.id.user).performClick();
		// Idling the main looper runs the UI work that was posted when the tab was switched.
		shadowOf(main.getMainLooper()).idle();
		TextView loginTv = main.findViewById(R.id.login_tv);
		TestSupport.waitUntil("phone shown", () -> phone.contentEquals(loginTv.getText()));
		// Pausing before logging out and resuming after checks that the tab updates its login
		// label when the activity resumes.
		c.pause();
		Robolectric.setupActivity(MyCenterActivity.class).findViewById(R.id.exsit_login).performClick();
		c.resume();
		TestSupport.waitUntil("login prompt", () -> "请登录".contentEquals(loginTv.getText()));
		loginTv.performClick();
		TestSupport.waitForStartedActivity(LoginActivity.class);
	}

	@Test
	public void userTabLoggedInShowsPhoneAvatarAndNewVersionPoint() throws Exception {
		String userid = TestSupport.logInNewUser();
		String phone = pref("userName");
		// Blanking the stored name checks that the tab fetches the user info again and writes the
		// phone back, which is asserted below.
		PreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "userName", "");
		String avatar = TestSupport.call("GetUserInfoByUserID", "userid", userid)
				.getJSONObject("userInfo").getString("avatarImg");
		MainActivity main = TestSupport.homeLoaded(Robolectric.setupActivity(MainActivity.class));
		main.findViewById(R.id.user).performClick();
		shadowOf(main.getMainLooper()).idle();
		TextView loginTv = main.findViewById(R.id.login_tv);
		TestSupport.waitUntil("phone shown", () -> phone.contentEquals(loginTv.getText()));
		String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) main.findViewById(R.id.user_icon));
		// The image loader's key for the view begins with the avatar URL followed by "_", so this
		// proves the avatar from the user info was requested.
		assertTrue(loading, loading.startsWith(avatar + "_"));
		assertEquals(phone, pref("userName"));

		// The installed version is 1.0, so the red point can appear only if the server reports a
		// different version.
		assertEquals("1.0", main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName);
		View point = main.findViewById(R.id.point);
		TestSupport.waitUntil("red point", () -> point.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.system_set_layout).performClick();
		// The click hides the point at once, before the settings screen is started.
		assertEquals(View.GONE, point.getVisibility());
		TestSupport.waitForStartedActivity(SystemSetActivity.class);
	}

	/** Writes to two streams: what the stand-in prints still reaches the console. */
	private static final class TeeStream extends OutputStream {
		/**
		 * Bytes go to a first and then to b.
		 */
		private final OutputStream a, b;

		TeeStream(OutputStream a, OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public synchronized void write(int c) throws java.io.IOException {
			a.write(c);
			b.write(c);
		}

		@Override
		public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
			a.write(buf, off, len);
			b.write(buf, off, len);
		}
	}
}
