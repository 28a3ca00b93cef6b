/*
 * Robolectric tests for MainActivity's home tab against the BackendServer. They cover the hint
 * line taken from column DZ03, the cover pager and its dots taken from DZ04, the digit and total
 * counters from GetBeginTimeInfo and StatisticsAccumulation, the tile icons, and which page each
 * tile opens. Some tests change the server's state first by posting its web forms directly with a
 * user's cookie, then start MainActivity and compare its views with fresh server replies. openTile
 * turns a tile click into the url that the started PagerActivity loads, so each tile's target is
 * checked against a Config constant.
 */
package com.dralavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavel.activity.AdvertisementInfoActivity;
import com.dralavel.activity.MainActivity;
import com.dralavel.activity.PagerActivity;
import com.dralavel.util.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab (HomeFragement in MainActivity): hint line, covers, tile states and the pages the tiles open. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragementTest {
	@Before
	public void setUp() {
		// Reuses a running server and notes the app threads already looping.
		TestSupport.startServer();
	}

	private static int image(View root, int id) {
		// Returns the resource id Robolectric recorded for the drawable, which is compared with
		// R.drawable ids.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** MainActivity once the home tab's replies, GetBeginTimeInfo's flags among them, have been applied. */
	private static MainActivity startHome() throws Exception {
		// homeLoaded waits for the hint, the dots, the group total and the pressed order icon
		// before returning.
		return TestSupport.homeLoaded(Robolectric.setupActivity(MainActivity.class));
	}

	/** Taps a tile, checks the PagerActivity it starts is for that name and returns the url that page loads. */
	private static String openTile(MainActivity activity, int tile, String name) throws Exception {
		// waitForStartedActivity discards started intents until it finds one for PagerActivity, so
		// earlier starts cannot match.
		activity.findViewById(tile).performClick();
		Intent intent = TestSupport.waitForStartedActivity(PagerActivity.class);
		assertEquals(name, intent.getStringExtra("name"));
		PagerActivity page = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
		// Reads the loaded url right after setup(), so the page has to load it while being
		// created.
		return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** A user known only to the stand-in (the app stays logged out): the cookie its pages take. */
	private static String cookieOfNewUser() throws Exception {
		// Registers the user through the JSON API and logs in through the Login form; the
		// preferences are left untouched, so the app stays logged out.
		String phone = TestSupport.newPhone();
		TestSupport.call("Register", "phoneno", phone, "password", "abc123");
		String cookie = TestSupport.submitForm(Config.Login, null, "phone", phone, "password", "abc123");
		// Keeps only the part of Set-Cookie before the first ';', such as "userID=42", dropping
		// the cookie's attributes.
		return cookie.substring(0, cookie.indexOf(';'));
	}

	@Test
	public void hintShowsTheFirstDz03TitleAndOpensItsPageWithShareCollectAndPraise() throws Exception {
		JSONObject first = TestSupport.call("GetContent", "columnid", "DZ03").getJSONArray("listData3").getJSONObject(0);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The hint is set only after the app's reply arrives, so this polls instead of reading the
		// text once.
		TestSupport.waitUntil("hint", () -> first.getString("Title").equals(text(activity.getWindow().getDecorView(), R.id.hint_tv)));
		activity.findViewById(R.id.linear1).performClick();
		Intent intent = TestSupport.waitForStartedActivity(PagerActivity.class);
		assertEquals("htmlurl", intent.getStringExtra("name"));
		// The hint tap has to pass the first DZ03 entry's HtmlUrl in the "htmlurl" extra, with
		// "htmlurl" as the name.
		assertEquals(first.getString("HtmlUrl"), intent.getStringExtra("htmlurl"));
		PagerActivity page = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
		// The page opened from the hint has to show share, collect and praise.
		for (int id : new int[] { R.id.share, R.id.collect, R.id.praise }) {
			assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
		}
		assertEquals(first.getString("HtmlUrl"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void coversGetOneDotEachTheSelectedDotFollowsThePageAndATapOpensThatAdvertisement() throws Exception {
		JSONArray covers = TestSupport.call("GetContent", "columnid", "DZ04").getJSONArray("listData4");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.home_goods_viewpager);
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.home_goods_viewGroup);
		// The pager's adapter is set only once the covers reply is handled.
		TestSupport.waitUntil("covers", () -> pager.getAdapter() != null);
		assertEquals(covers.length(), pager.getAdapter().getCount());
		// There must be exactly one dot for each cover.
		assertEquals(covers.length(), dots.getChildCount());
		int last = covers.length() - 1;
		// Checks the first page, the last page, then a move back to page 1; only the selected dot
		// may use dot1 and every other dot must use dot2.
		for (int selected : new int[] { 0, last, 1 }) {
			pager.setCurrentItem(selected);
			for (int i = 0; i < dots.getChildCount(); i++) {
				assertEquals("dot " + i + " with page " + selected + " selected", i == selected ? R.drawable.dot1 : R.drawable.dot2,
						shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
			}
		}
		((View) pager.getAdapter().instantiateItem(pager, last)).performClick();
		Intent intent = TestSupport.waitForStartedActivity(AdvertisementInfoActivity.class);
		assertEquals(last, intent.getIntExtra("position", -1));
		AdvertisementInfoActivity ad = Robolectric.buildActivity(AdvertisementInfoActivity.class, intent).setup().get();
		WebView web = (WebView) ad.findViewById(R.id.wb);
		String url = covers.getJSONObject(last).getString("HtmlUrl");
		// Unlike the tile pages, this load is waited for, since it may follow a reply.
		TestSupport.waitUntil("advertisement page", () -> url.equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void openPhasesPressTheirTilesAndTheCountsAreTheStandInsNumbers() throws Exception {
		String cookie = cookieOfNewUser();
		// Posts each of the five phase forms for the same line with the new user's cookie,
		// changing the server's counts before the app starts.
		for (String form : new String[] { Config.Order, Config.Book1, Config.Recruit, Config.Person, Config.Group }) {
			TestSupport.submitForm(form, cookie, "line", "城东—科技园");
		}
		// Asks with userid 0, the id used for a user who is not logged in, since the app stays
		// logged out here.
		JSONObject begin = TestSupport.call("GetBeginTimeInfo", "userid", "0");
		JSONObject totals = TestSupport.call("StatisticsAccumulation");
		// Each count is zero-padded to four digits and the two are joined; for example 12 and 305
		// give "00120305". The first four characters go to the views without the book_ prefix, the
		// last four to the book_ views.
		String digits = String.format("%04d%04d", begin.getInt("CurrentBespeakCount"), begin.getInt("CurrentOrderCount"));
		int[] digitViews = { R.id.kilobit_tv, R.id.hundreds_tv, R.id.tens_tv, R.id.units_tv,
				R.id.book_kilobit_tv, R.id.book_hundreds_tv, R.id.book_tens_tv, R.id.book_units_tv };
		String[] totalKeys = { "BespeakAllCount", "OrderAllCount", "RecruitAllCount", "PersonalNeedsCount", "CollectiveNeedsCount" };
		int[] totalViews = { R.id.order_tv_num, R.id.book_tv_num, R.id.recruit_tv_num, R.id.personal_tv_num, R.id.group_tv_num };

		View root = startHome().getWindow().getDecorView();
		// The totals are applied from a reply, so this waits for the group total before the other
		// views are read.
		TestSupport.waitUntil("totals", () -> text(root, R.id.group_tv_num).equals("累计" + totals.getInt("CollectiveNeedsCount") + "人"));
		for (int i = 0; i < digitViews.length; i++) {
			assertEquals(String.valueOf(digits.charAt(i)), text(root, digitViews[i]));
		}
		for (int i = 0; i < totalViews.length; i++) {
			// Each total uses the same label format that homeLoaded expects, with the server's
			// count in the middle.
			assertEquals("累计" + totals.getInt(totalKeys[i]) + "人", text(root, totalViews[i]));
		}
		// For userid 0 the server's flags must press book, recruit and group, while personal and
		// ticket stay normal.
		assertEquals(R.drawable.book_pressd, image(root, R.id.book_img));
		assertEquals(R.drawable.recruit_pressd, image(root, R.id.recruit_img));
		assertEquals(R.drawable.group_pressd, image(root, R.id.group_img));
		assertEquals(R.drawable.personal_normal, image(root, R.id.personal_img));
		assertEquals(R.drawable.ticket_normal, image(root, R.id.ticket_img));
	}

	@Test
	public void tilesOpenTheirPagesAndTheTicketSendsAGuestToLogIn() throws Exception {
		// A guest opens a PagerActivity from every tile; the ticket tile opens LoginNoJump instead
		// of the ticket page.
		MainActivity activity = startHome();
		assertEquals(Config.Order, openTile(activity, R.id.order, "order"));
		assertEquals(Config.Book1, openTile(activity, R.id.book, "book1"));
		assertEquals(Config.Recruit, openTile(activity, R.id.recruit, "recruit"));
		assertEquals(Config.Person, openTile(activity, R.id.personal, "personal"));
		assertEquals(Config.Group, openTile(activity, R.id.group, "group"));
		assertEquals(Config.LoginNoJump, openTile(activity, R.id.ticket, "ticket"));
	}

	@Test
	public void aUserNeedsAnOrderThisMonthForTheTicketAndABookingOpensTheSecondBookPage() throws Exception {
		// Builds the cookie from the logged-in user's id so the forms below count for that user.
		String cookie = "userID=" + TestSupport.logInNewUser();
		MainActivity before = startHome();
		before.findViewById(R.id.ticket).performClick();
		// Before any order, the ticket tap must show the toast and start no activity at all.
		TestSupport.waitForToast("您没有订购本月定制公交");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// An order and a booking for this user, after which a new MainActivity has to reflect
		// both.
		TestSupport.submitForm(Config.Order, cookie, "line", "城东—科技园");
		TestSupport.submitForm(Config.Book1, cookie, "line", "城东—科技园");
		MainActivity after = startHome();
		TestSupport.waitUntil("ticket flag", () -> image(after.getWindow().getDecorView(), R.id.ticket_img) == R.drawable.ticket_pressd);
		// After a booking the book tile opens Book2, and the ticket tile opens Ticket.
		assertEquals(Config.Book2, openTile(after, R.id.book, "book2"));
		assertEquals(Config.Ticket, openTile(after, R.id.ticket, "ticket"));
	}
}
