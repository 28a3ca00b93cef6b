/*
 * Robolectric tests that drive the broadcast tab and the three content activities against the
 * BackendServer that TestSupport starts. pages() makes one GetContent call and builds a Page for
 * each activity, holding the intent that opens it and the HtmlUrl it should load. open() builds
 * the activity and runs the main looper until its WebView has loaded that url. The collect and
 * praise test checks the refusal while logged out, then that toggled icons carry over to a second
 * instance, then that a server-side add makes the app refuse a repeat. The share test checks the
 * recorded share count, the share buttons' log lines and the SMS that follows a contact pick.
 */
package com.dralavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralavel.activity.AdvertisementInfoActivity;
import com.dralavel.activity.BroadcastInfoActivity;
import com.dralavel.activity.MainActivity;
import com.dralavel.activity.PagerActivity;
import com.dralavel.util.Config;
import com.dralavel.util.PreferencesUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The broadcast tab and the three content pages (broadcast item, advertisement, hint page): collect, praise, share. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {
	/** A content page: the intent that opens it, the url it loads and its WebView. */
	record Page(Class<? extends Activity> type, Intent intent, String url, int web) {
	}

	/** Contacts: contact 7 has a home number and a mobile one; the app must pick the mobile (type 2). */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers two kinds of query. A uri whose path starts with /contacts/ gets one row with
		 * the last path segment as the id and a has-phone flag of 1. Any other query is taken as a
		 * phone lookup for that contact.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (uri.getPath().startsWith("/contacts/")) {
				MatrixCursor contact = new MatrixCursor(new String[] { Phone._ID, Phone.HAS_PHONE_NUMBER });
				contact.addRow(new Object[] { uri.getLastPathSegment(), 1 });
				return contact;
			}
			MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE });
			// The id comes from the first selection argument when there are any, else from the
			// trimmed text after '=' in the selection; for example "contact_id = 7" gives "7".
			String id = args != null ? args[0] : selection.substring(selection.indexOf('=') + 1).trim();
			// Only contact 7 gets phone rows, with the home row placed before the mobile one, so
			// code that takes the first row gets the wrong number; every other id gets an empty
			// cursor.
			if ("7".equals(id)) {
				phones.addRow(new Object[] { "010-62000007", Phone.TYPE_HOME });
				phones.addRow(new Object[] { "13800000007", Phone.TYPE_MOBILE });
			}
			return phones;
		}

		/**
		 * This and the following overrides only meet ContentProvider's contract: no type, no
		 * inserted uri, and zero rows changed.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// Reuses the server if it is already listening, and notes the app threads that are already
		// looping so that workersEnd can tell new ones apart.
		TestSupport.startServer();
	}

	private static List<Page> pages() throws Exception {
		// The three column ids are joined with '|' so that one reply carries listData1, listData3
		// and listData4.
		JSONObject content = TestSupport.call("GetContent", "columnid", "DZ01|DZ03|DZ04");
		Context app = RuntimeEnvironment.getApplication();
		// The broadcast item is the first entry of listData1; the advertisement and the hint use
		// the second entry (index 1) of listData4 and listData3.
		String item = url(content, "listData1", 0), cover = url(content, "listData4", 1), hint = url(content, "listData3", 1);
		// The advertisement intent carries only position 1, so the activity has to resolve that
		// position to the same cover whose url is expected. It is also the only page whose WebView
		// id is R.id.wb.
		return List.of(new Page(BroadcastInfoActivity.class, new Intent(app, BroadcastInfoActivity.class).putExtra("url", item), item, R.id.webView),
				new Page(AdvertisementInfoActivity.class, new Intent(app, AdvertisementInfoActivity.class).putExtra("position", 1), cover, R.id.wb),
				new Page(PagerActivity.class, new Intent(app, PagerActivity.class).putExtra("name", "htmlurl").putExtra("htmlurl", hint), hint, R.id.webView));
	}

	private static String url(JSONObject content, String list, int i) throws Exception {
		// A missing list or index throws JSONException, which fails the calling test.
		return content.getJSONArray(list).getJSONObject(i).getString("HtmlUrl");
	}

	private static String contentId(String url) {
		// Takes the text between the last '/' and the last '.', so ".../Content/11.html" gives
		// "11", the id that GetContentById and AddMyColletion take.
		return url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
	}

	/** Opens the page and waits until its WebView has loaded the content's url. */
	private static Activity open(Page page) throws Exception {
		// Each build gets its own copy of the page's intent, because the same Page is opened
		// several times in one test.
		Activity activity = Robolectric.buildActivity(page.type(), new Intent(page.intent())).setup().get();
		WebView web = (WebView) activity.findViewById(page.web());
		// The load may follow a reply handled on another thread, so this polls for up to ten
		// seconds instead of asserting right away.
		TestSupport.waitUntil("load of " + page.url(), () -> page.url().equals(shadowOf(web).getLastLoadedUrl()));
		return activity;
	}

	private static int icon(Activity activity, int id) {
		// Compares by the resource id that Robolectric records for the drawable, so callers pass
		// R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void tap(Activity activity, int id, int expectedIcon) throws Exception {
		activity.findViewById(id).performClick();
		// The icon can change only after the app's request has been answered, which is why this
		// waits for the expected icon.
		TestSupport.waitUntil(activity.getClass().getSimpleName() + " icon", () -> icon(activity, id) == expectedIcon);
	}

	private static int sharesRecorded() throws Exception {
		// Reads the DataTotal page over HTTP directly, outside the app, so the count comes
		// straight from the server.
		try (InputStream in = new URL(Config.DataTotal).openStream()) {
			// Takes the first integer captured after the label in the pattern; assertTrue fails
			// the test when the label is absent.
			Matcher m = Pattern.compile("分享：(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			return Integer.parseInt(m.group(1));
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself and not its superclasses, so
		// each activity must declare the field.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void broadcastTabListsTheDz01TitlesAndATapOpensThatItemsPage() throws Exception {
		JSONArray items = TestSupport.call("GetContent", "columnid", "DZ01").getJSONArray("listData1");
		MainActivity activity = TestSupport.homeLoaded(Robolectric.setupActivity(MainActivity.class));
		activity.findViewById(R.id.broadcast).performClick();
		// The tab click commits a fragment transaction on the main looper; idling runs it before
		// the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.broadcast_list);
		TestSupport.waitUntil("broadcast list", () -> list.getAdapter() != null);
		assertEquals(items.length(), list.getAdapter().getCount());
		for (int i = 0; i < items.length(); i++) {
			// The adapter must yield the titles as strings, in the same order the server returns
			// them.
			assertEquals(items.getJSONObject(i).getString("Title"), list.getAdapter().getItem(i));
		}
		int last = items.length() - 1;
		// Clicks the last row using the adapter's own view, with both position and id set to that
		// index.
		list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
		Intent intent = TestSupport.waitForStartedActivity(BroadcastInfoActivity.class);
		String url = items.getJSONObject(last).getString("HtmlUrl");
		assertEquals(url, intent.getStringExtra("url"));
		BroadcastInfoActivity page = Robolectric.buildActivity(BroadcastInfoActivity.class, intent).setup().get();
		// No wait here: the url has to be loaded by the time setup() returns.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void collectAndPraiseNeedALoginToggleAreKeptAndASecondAddIsRefused() throws Exception {
		List<Page> pages = pages();
		for (Page page : pages) {
			// Clears earlier toasts so that waitForToast can match only the toast from this click.
			ShadowToast.reset();
			open(page).findViewById(R.id.collect).performClick();
			TestSupport.waitForToast("您还未登录!");
		}
		// Stores userid and userName in preferences the way the app does; userName is the phone
		// number registered here.
		TestSupport.logInNewUser();
		String user = PreferencesUtil.getString(RuntimeEnvironment.getApplication(), "userName", "");
		for (Page page : pages) {
			Activity first = open(page);
			tap(first, R.id.collect, R.drawable.collect_pressd);
			tap(first, R.id.praise, R.drawable.praise_pressd);
			// A second instance opened after the taps must show both icons pressed, so the state
			// has to be kept outside the first instance.
			Activity again = open(page);
			TestSupport.waitUntil("kept state", () -> icon(again, R.id.collect) == R.drawable.collect_pressd
					&& icon(again, R.id.praise) == R.drawable.praise_pressd);
			// Toggles both back off on the first instance, which leaves the content uncollected
			// before the server-side add.
			tap(first, R.id.collect, R.drawable.collect_normal);
			tap(first, R.id.praise, R.drawable.praise_normal);

			// Adds the collection directly on the server; status 101 is the reply expected for
			// that add.
			assertEquals(101, TestSupport.call("AddMyColletion", "username", user, "contentid", contentId(page.url())).getInt("status"));
			ShadowToast.reset();
			// The icon still shows uncollected, so the tap asks for an add that already exists;
			// the app must show the refusal toast and keep the normal icon.
			first.findViewById(R.id.collect).performClick();
			TestSupport.waitForToast("已收藏!");
			assertEquals(R.drawable.collect_normal, icon(first, R.id.collect));
		}
		// Moves the shadow clock ahead four seconds per poll until the looper threads that the app
		// started during this test have ended.
		TestSupport.workersEnd();
	}

	@Test
	public void shareRecordsTheShareAndItsDialogReachesWeChatQqAndTheMobileOfAPickedContact() throws Exception {
		// Registers the provider under ContactsContract.AUTHORITY so that the app's contact
		// queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		for (Page page : pages()) {
			// This reply gives the Title and ContentDetail that the share log and the SMS body are
			// checked against.
			JSONObject content = TestSupport.call("GetContentById", "contentid", contentId(page.url()));
			Activity activity = open(page);
			// Waits until the activity's private shareUrl equals the page url, meaning the share
			// content has loaded before share is tapped.
			TestSupport.waitUntil("share content", () -> page.url().equals(field(activity, "shareUrl")));
			int shares = sharesRecorded();
			// Keeps the earlier dialog, which may belong to a previous page, so the wait can
			// detect the new one.
			Dialog previous = ShadowDialog.getLatestDialog();
			activity.findViewById(R.id.share).performClick();
			TestSupport.waitUntil("share dialog", () -> ShadowDialog.getLatestDialog() != previous);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The count has to rise once the dialog is open, without any share button being
			// pressed.
			assertTrue(sharesRecorded() > shares);

			dialog.findViewById(R.id.wx).performClick();
			dialog.findViewById(R.id.friends_circle).performClick();
			dialog.findViewById(R.id.qq).performClick();
			// Expects a log line under the app's tag for each of scenes 0 and 1, beginning with
			// that scene number and the page url.
			for (int scene = 0; scene < 2; scene++) {
				String logged = "wechatShare scene " + scene + " " + page.url();
				assertTrue(logged, ShadowLog.getLogsForTag("dralavel").stream().anyMatch(l -> l.msg.startsWith(logged)));
			}
			String title = content.getString("Title");
			assertTrue(ShadowLog.getLogsForTag("Tencent").stream().anyMatch(l -> l.msg.contains(title)));

			dialog.findViewById(R.id.message).performClick();
			// The message button starts a pick for a result; the reply delivers the uri of contact
			// 7.
			Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
					new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
			Intent sms = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, sms.getAction());
			// The app has to pick the mobile row for contact 7 even though the home row comes
			// first.
			assertEquals("smsto:13800000007", sms.getDataString());
			// The SMS body is ContentDetail, two spaces, then the page url.
			assertEquals(content.getString("ContentDetail") + "  " + page.url(), sms.getStringExtra("sms_body"));
		}
	}
}
