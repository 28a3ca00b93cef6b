package com.dralavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralavel.activity.ChangeBirthdayActivity;
import com.dralavel.activity.ChangeNameActivity;
import com.dralavel.activity.ChangeSexActivity;
import com.dralavel.activity.DataTotalActivity;
import com.dralavel.activity.InviteFriendsActivity;
import com.dralavel.activity.LoginActivity;
import com.dralavel.activity.MainActivity;
import com.dralavel.activity.MyCenterActivity;
import com.dralavel.activity.MyCollectionActivity;
import com.dralavel.activity.PagerActivity;
import com.dralavel.activity.SystemSetActivity;
import com.dralavel.activity.UserCenterOrderActivity;
import com.dralavel.util.Config;
import com.dralavel.util.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** My centre (profile, head image, logout), the user tab's pages, invite friends and system settings. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> type) throws Exception {
		return Robolectric.buildActivity(type, TestSupport.waitForStartedActivity(type)).setup().get();
	}

	private static String loadedUrl(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** MainActivity on the user tab. */
	private static MainActivity userTab() throws Exception {
		MainActivity main = TestSupport.homeLoaded(Robolectric.setupActivity(MainActivity.class));
		main.findViewById(R.id.user).performClick();
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	/** Taps sure and waits until the change page has finished with the toast. */
	private static void sure(Activity page, String toast) throws Exception {
		page.findViewById(R.id.sure).performClick();
		TestSupport.waitUntil("finish of " + page.getLocalClassName(), page::isFinishing);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void waitForProfile(ActivityController<MyCenterActivity> c, String name, String sex, String birth)
			throws Exception {
		MyCenterActivity center = c.get();
		TestSupport.waitUntil("profile " + name + sex + birth, () -> text(center, R.id.name_tv).equals(name)
				&& text(center, R.id.sex_tv).equals(sex) && text(center, R.id.mybirthday_tv).equals(birth));
	}

	@Test
	public void profileComesFromTheServerAndNameSexBirthdayChange() throws Exception {
		String userid = TestSupport.logInNewUser();
		String phone = PreferencesUtil.getString(RuntimeEnvironment.getApplication(), "userName", null);
		TestSupport.call("UpdateUserInfoByUserIDNew", "userid", userid, "realname", "张三", "sex", "0", "birth", "1990-01-01");
		ActivityController<MyCenterActivity> c = Robolectric.buildActivity(MyCenterActivity.class).setup();
		MyCenterActivity center = c.get();
		waitForProfile(c, "张三", "女", "1990-01-01");
		assertEquals(phone, text(center, R.id.phone_tv));

		center.findViewById(R.id.mynamelayout).performClick();
		ChangeNameActivity name = open(ChangeNameActivity.class);
		((EditText) name.findViewById(R.id.name_et)).setText("李四");
		sure(name, "修改成功");
		center.findViewById(R.id.mysex_layout).performClick();
		ChangeSexActivity sex = open(ChangeSexActivity.class);
		((RadioButton) sex.findViewById(R.id.radiobutton1)).setChecked(true);
		sure(sex, "修改成功");
		center.findViewById(R.id.mybirthday_layout).performClick();
		ChangeBirthdayActivity birthday = open(ChangeBirthdayActivity.class);
		((EditText) birthday.findViewById(R.id.birthday_et)).setText("1988-08-08");
		sure(birthday, "修改成功");
		c.pause().resume();
		waitForProfile(c, "李四", "男", "1988-08-08");
		TestSupport.workersEnd();
	}

	@Test
	public void changePagesWithNothingEnteredShowTheirToasts() throws Exception {
		Robolectric.setupActivity(ChangeNameActivity.class).findViewById(R.id.sure).performClick();
		TestSupport.waitForToast("你还未输入信息");
		Robolectric.setupActivity(ChangeSexActivity.class).findViewById(R.id.sure).performClick();
		TestSupport.waitForToast("你还未选择性别");
		Robolectric.setupActivity(ChangeBirthdayActivity.class).findViewById(R.id.sure).performClick();
		TestSupport.waitForToast("你还未输入生日");
	}

	@Test
	public void setPasswordOpensTheChangePwdPageAndLogoutClearsTheLogin() throws Exception {
		String userid = TestSupport.logInNewUser();
		CookieManager.getInstance().setCookie(Config.Login, "userID=" + userid);
		MyCenterActivity center = Robolectric.setupActivity(MyCenterActivity.class);
		center.findViewById(R.id.setpwd_layout).performClick();
		Intent pwd = TestSupport.waitForStartedActivity(PagerActivity.class);
		assertEquals("changePwd", pwd.getStringExtra("name"));
		PagerActivity page = Robolectric.buildActivity(PagerActivity.class, pwd).setup().get();
		assertEquals(Config.changePwd, loadedUrl(page));
		WebView web = page.findViewById(R.id.webView);
		CookieManager.getInstance().setCookie(Config.changePwd, "userID=");
		shadowOf(web).getWebViewClient().onPageFinished(web, Config.changePwd);
		assertEquals("", PreferencesUtil.getString(center, "userid", null));

		center.findViewById(R.id.exsit_login).performClick();
		assertFalse(CookieManager.getInstance().hasCookies());
		assertEquals("0", PreferencesUtil.getString(center, "userid", null));
		assertTrue(center.isFinishing());
		Robolectric.setupActivity(MyCenterActivity.class);
		TestSupport.waitForToast("请登录...");
		TestSupport.workersEnd();
	}

	/** Taps the head image, picks from the gallery and hands back the crop of a small bitmap. */
	private static void pickAndCropHead(MyCenterActivity center) {
		center.findViewById(R.id.head_icon).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(1);
		assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(center).getNextStartedActivityForResult().intent.getAction());
		center.findViewById(R.id.head_icon).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		Bitmap head = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		head.eraseColor(0xff3366cc);
		shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", head));
	}

	/** The image loader is loading the url for the view, or has loaded it into its memory cache. */
	private static boolean asked(ImageView view, String url) {
		ImageLoader loader = ImageLoader.getInstance();
		return String.valueOf(loader.getLoadingUriForView(view)).startsWith(url + "_")
				|| loader.getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url + "_"));
	}

	@Test
	public void headImageIsPickedCroppedUploadedAndShown() throws Exception {
		String userid = TestSupport.logInNewUser();
		MyCenterActivity center = Robolectric.setupActivity(MyCenterActivity.class);
		pickAndCropHead(center);
		TestSupport.waitForToast("修改成功!");
		String avatar = TestSupport.call("GetUserInfoByUserID", "userid", userid).getJSONObject("userInfo").getString("avatarImg");
		assertTrue(avatar, avatar.endsWith("?v=1"));
		ImageView icon = center.findViewById(R.id.head_icon);
		TestSupport.waitUntil("new head image", () -> asked(icon, avatar));
	}

	@Test
	public void headImageRefusedByTheServerShowsFailure() throws Exception {
		PreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "userid", "1");
		MyCenterActivity center = Robolectric.setupActivity(MyCenterActivity.class);
		pickAndCropHead(center);
		TestSupport.waitForToast("修改失败!");
	}

	@Test
	public void ordersAndBookingsAskLoggedOutUsersToLogIn() throws Exception {
		PreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "userid", "0");
		MainActivity main = userTab();
		main.findViewById(R.id.my_order_layout).performClick();
		TestSupport.waitForStartedActivity(LoginActivity.class);
		main.findViewById(R.id.yuyue_layout).performClick();
		TestSupport.waitForStartedActivity(LoginActivity.class);
	}

	@Test
	public void userTabPagesLoadTheirWebPages() throws Exception {
		TestSupport.logInNewUser();
		MainActivity main = userTab();
		main.findViewById(R.id.my_order_layout).performClick();
		UserCenterOrderActivity orders = open(UserCenterOrderActivity.class);
		assertEquals("myorder", orders.getIntent().getStringExtra("tag"));
		assertEquals(Config.MyOrder, loadedUrl(orders));
		main.findViewById(R.id.yuyue_layout).performClick();
		UserCenterOrderActivity bookings = open(UserCenterOrderActivity.class);
		assertEquals("myyuyue", bookings.getIntent().getStringExtra("tag"));
		assertEquals(Config.MyYuyue, loadedUrl(bookings));
		main.findViewById(R.id.data_total_layout).performClick();
		assertEquals(Config.DataTotal, loadedUrl(open(DataTotalActivity.class)));
		main.findViewById(R.id.my_collect_layout).performClick();
		assertEquals(Config.MyCollection, loadedUrl(open(MyCollectionActivity.class)));
	}

	private static boolean logged(String tag, String part) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(part));
	}

	@Test
	public void inviteFriendsSharesTheDownloadPageFourWays() throws Exception {
		userTab().findViewById(R.id.invent_friends_layout).performClick();
		InviteFriendsActivity invite = open(InviteFriendsActivity.class);
		invite.findViewById(R.id.wx).performClick();
		invite.findViewById(R.id.friends_circle).performClick();
		invite.findViewById(R.id.qq).performClick();
		assertTrue(logged("dralavel", "wechatShare scene 0 " + Config.Download));
		assertTrue(logged("dralavel", "wechatShare scene 1 " + Config.Download));
		assertTrue(logged("Tencent", Config.Download));
		invite.findViewById(R.id.message).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(Config.Download));
	}

	@Test
	public void systemSettingsOfferTheNewerVersionForDownload() throws Exception {
		JSONObject config = TestSupport.call("GetConfig");
		SystemSetActivity set = Robolectric.setupActivity(SystemSetActivity.class);
		assertTrue(text(set, R.id.version_tv).contains("1.0"));
		View update = set.findViewById(R.id.update_btn);
		TestSupport.waitUntil("new version", () -> update.getVisibility() == View.VISIBLE);
		assertTrue(text(set, R.id.new_version_tv).contains(config.getString("Version")));
		update.performClick();
		Intent view = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(config.getString("ApkUrl"), view.getDataString());
	}
}
