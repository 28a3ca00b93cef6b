package com.dralavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ImageView;

import com.dralavel.activity.MainActivity;
import com.dralavel.application.MyApplication;
import com.dralavel.fragement.BroadcastFragement;
import com.dralavel.fragement.HomeFragement;
import com.dralavel.fragement.UserFragement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Start, tabs, exit and analytics: the launcher activity as the manifest names it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static int shownImage(MainActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startsOnTheHomeTabAndReportsResumeAndPause() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_layout) instanceof HomeFragement);
		assertEquals(R.drawable.car_pressd, shownImage(activity, R.id.homePage));
		controller.pause();
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onResume MainActivity")));
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onPause MainActivity")));
	}

	@Test
	public void tabsSwitchFragmentAndOnlyTheChosenIconIsPressed() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		int[][] tabs = {
				{ R.id.broadcast, R.drawable.car_normal, R.drawable.broadcast_pressd, R.drawable.me_normal },
				{ R.id.user, R.drawable.car_normal, R.drawable.broadcast_normal, R.drawable.me_pressd },
				{ R.id.homePage, R.drawable.car_pressd, R.drawable.broadcast_normal, R.drawable.me_normal } };
		Class<?>[] fragments = { BroadcastFragement.class, UserFragement.class, HomeFragement.class };
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i][0]).performClick();
			shadowOf(activity.getMainLooper()).idle();
			assertEquals(fragments[i], activity.getFragmentManager().findFragmentById(R.id.main_layout).getClass());
			assertEquals(tabs[i][1], shownImage(activity, R.id.homePage));
			assertEquals(tabs[i][2], shownImage(activity, R.id.broadcast));
			assertEquals(tabs[i][3], shownImage(activity, R.id.user));
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishesTheKeptActivities() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(activity.isFinishing());
	}
}
