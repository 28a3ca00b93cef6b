/*
 * Robolectric tests for MainActivity, the launcher screen. They check that it starts on the home
 * tab under MyApplication, that tab clicks swap the fragment in main_layout and press only the
 * chosen icon, and that replies arriving while a tab is away still show when the tab returns. They
 * also check the resume and pause lines that every screen logs under the MobclickAgent tag, and
 * the double back press that exits.
 */
package com.dralavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralavel.activity.AdvertisementInfoActivity;
import com.dralavel.activity.BroadcastInfoActivity;
import com.dralavel.activity.ChangeNameActivity;
import com.dralavel.activity.ChangeSexActivity;
import com.dralavel.activity.DataTotalActivity;
import com.dralavel.activity.InviteFriendsActivity;
import com.dralavel.activity.LoginActivity;
import com.dralavel.activity.MainActivity;
import com.dralavel.activity.MyCenterActivity;
import com.dralavel.activity.MyCollectionActivity;
import com.dralavel.activity.PagerActivity;
import com.dralavel.activity.RegisterActivity;
import com.dralavel.activity.SystemSetActivity;
import com.dralavel.activity.UserCenterOrderActivity;
import com.dralavel.application.MyApplication;
import com.dralavel.fragement.BroadcastFragement;
import com.dralavel.fragement.HomeFragement;
import com.dralavel.fragement.UserFragement;
import com.dralavel.server.BackendServer;
import com.dralavel.util.Config;
import com.dralavel.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Start, tabs and exit of the launcher activity as the manifest names it, and every screen's analytics calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() {
		// Reuses a running server and notes the app threads already looping.
		TestSupport.startServer();
	}

	private static int shownImage(MainActivity activity, int id) {
		// Returns the resource id Robolectric recorded for the icon's drawable.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startsOnTheHomeTab() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// The home fragment has to be in main_layout straight after setup, with the home icon
		// pressed.
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_layout) instanceof HomeFragement);
		assertEquals(R.drawable.car_pressd, shownImage(activity, R.id.homePage));
	}

	@Test
	public void everyScreenReportsResumeAndPauseToAnalytics() {
		Class<?>[] screens = { MainActivity.class, LoginActivity.class, RegisterActivity.class, MyCenterActivity.class,
				ChangeNameActivity.class, ChangeSexActivity.class, PagerActivity.class, BroadcastInfoActivity.class,
				AdvertisementInfoActivity.class, UserCenterOrderActivity.class, DataTotalActivity.class,
				MyCollectionActivity.class, InviteFriendsActivity.class, SystemSetActivity.class };
		// One intent serves every screen; its url extra is the one BroadcastInfoActivity reads,
		// and it uses the "/Content/<id>.html" form.
		Intent page = new Intent().putExtra("url", Config.SERVER + "/Content/11.html");
		for (Class<?> screen : screens) {
			// setup() runs the screen through resume and pause() adds the pause, so both log lines
			// should exist.
			Robolectric.buildActivity(screen.asSubclass(Activity.class), page).setup().pause();
			for (String event : new String[] { "onResume ", "onPause " }) {
				String msg = event + screen.getSimpleName();
				// The message has to match exactly, as the event name, one space and the screen's
				// simple class name.
				assertTrue(msg, ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals(msg)));
			}
		}
	}

	@Test
	public void tabsSwitchFragmentAndOnlyTheChosenIconIsPressed() throws Exception {
		// Waits for the home tab's replies first, so that none arrive while the tab checks run.
		MainActivity activity = TestSupport.homeLoaded(Robolectric.setupActivity(MainActivity.class));
		// Each row holds the tab to click, then the expected home, broadcast and user icons; the
		// order means every click switches to a different tab.
		int[][] tabs = {
				{ R.id.broadcast, R.drawable.car_normal, R.drawable.broadcast_pressd, R.drawable.me_normal },
				{ R.id.user, R.drawable.car_normal, R.drawable.broadcast_normal, R.drawable.me_pressd },
				{ R.id.homePage, R.drawable.car_pressd, R.drawable.broadcast_normal, R.drawable.me_normal } };
		Class<?>[] fragments = { BroadcastFragement.class, UserFragement.class, HomeFragement.class };
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i][0]).performClick();
			// Runs the fragment transaction that the click posted before the fragment is looked
			// up.
			shadowOf(activity.getMainLooper()).idle();
			assertEquals(fragments[i], activity.getFragmentManager().findFragmentById(R.id.main_layout).getClass());
			assertEquals(tabs[i][1], shownImage(activity, R.id.homePage));
			assertEquals(tabs[i][2], shownImage(activity, R.id.broadcast));
			assertEquals(tabs[i][3], shownImage(activity, R.id.user));
		}
	}

	private static void tap(MainActivity activity, int tab) {
		activity.findViewById(tab).performClick();
		shadowOf(activity.getMainLooper()).idle();
	}

	@Test
	public void repliesThatArriveWhileATabIsAwayShowWhenItComesBack() throws Exception {
		// Logs in so that the user tab has a phone number to show in login_tv.
		TestSupport.logInNewUser();
		String phone = PreferencesUtil.getString(RuntimeEnvironment.getApplication(), "userName", "");
		int broadcasts = TestSupport.call("GetContent", "columnid", "DZ01").getJSONArray("listData1").length();
		// Returns the running server, whose lock is then held below.
		BackendServer server = TestSupport.startServer();
		MainActivity first, second;
		ViewGroup dots;
		View point;
		TextView loginTv;
		ListView list;
		// While this block holds the server's lock, every request the app makes waits for its
		// reply. Each tab is therefore left before its reply arrives; views are captured while
		// their tab is shown.
		synchronized (server) { // no reply until each tab below has been left
			first = Robolectric.setupActivity(MainActivity.class);
			dots = first.findViewById(R.id.home_goods_viewGroup);
			tap(first, R.id.user);
			point = first.findViewById(R.id.point);
			loginTv = first.findViewById(R.id.login_tv);
			tap(first, R.id.broadcast);
			second = Robolectric.setupActivity(MainActivity.class);
			tap(second, R.id.broadcast);
			list = second.findViewById(R.id.broadcast_list);
			tap(second, R.id.homePage);
		}
		// Once the lock is released, the replies must still reach the views of the tabs that are
		// no longer shown.
		TestSupport.waitUntil("replies to the tabs away", () -> dots.getChildCount() > 0 && list.getAdapter() != null
				&& point.getVisibility() == View.VISIBLE && phone.contentEquals(loginTv.getText()));
		tap(first, R.id.homePage);
		ViewPager pager = first.findViewById(R.id.home_goods_viewpager);
		// After returning to home, the pager must hold one page for each dot filled in while the
		// tab was away.
		assertEquals(dots.getChildCount(), pager.getAdapter().getCount());
		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
		TestSupport.waitForStartedActivity(AdvertisementInfoActivity.class);
		tap(first, R.id.user);
		assertEquals(View.VISIBLE, first.findViewById(R.id.point).getVisibility());
		assertEquals(phone, ((TextView) first.findViewById(R.id.login_tv)).getText().toString());
		tap(second, R.id.broadcast);
		// The list filled while the tab was away must hold as many rows as DZ01 has items.
		assertEquals(broadcasts, ((ListView) second.findViewById(R.id.broadcast_list)).getAdapter().getCount());
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishesTheKeptActivities() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is not consumed and shows the exit_app toast without finishing.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A second press straight after, with no clock advance in between, is consumed and
		// finishes the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(activity.isFinishing());
	}
}
