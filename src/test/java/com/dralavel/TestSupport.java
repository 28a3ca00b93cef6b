package com.dralavel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavel.activity.MainActivity;

import com.dralavel.server.BackendServer;
import com.dralavel.util.Config;
import com.dralavel.util.HttpHelper;
import com.dralavel.util.PreferencesUtil;
import com.dralavel.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests: the backend stand-in on Config's port, waiting for the app's threads, users. */
public final class TestSupport {
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

	private TestSupport() {
	}

	private static BackendServer server;
	private static Set<Thread> looping = Set.of();

	/**
	 * Starts the stand-in on the port Config.SERVER names, unless it already listens there, and returns it:
	 * its replies wait while a test holds its lock. Null when the README command started it.
	 * Notes the app's threads that already wait in a message loop, for workersEnd.
	 */
	public static synchronized BackendServer startServer() {
		looping = loopingWorkers();
		int port = Integer.parseInt(Config.SERVER.substring(Config.SERVER.lastIndexOf(':') + 1));
		try {
			server = server != null ? server : BackendServer.start(port, "stubs/server/seed.txt");
		} catch (IOException alreadyRunning) {
			// started by the README command
		}
		return server;
	}

	/** Waits until the home tab, shown first, has shown its hint, covers, flags and totals, before a test leaves it. */
	public static MainActivity homeLoaded(MainActivity main) throws Exception {
		String total = "累计" + call("StatisticsAccumulation").getInt("CollectiveNeedsCount") + "人";
		TextView hint = main.findViewById(R.id.hint_tv), totals = main.findViewById(R.id.group_tv_num);
		ViewGroup dots = main.findViewById(R.id.home_goods_viewGroup);
		ImageView order = main.findViewById(R.id.order_img);
		waitUntil("home tab", () -> !main.getString(R.string.home_hint).contentEquals(hint.getText())
				&& dots.getChildCount() > 0 && total.contentEquals(totals.getText())
				&& shadowOf(order.getDrawable()).getCreatedFromResId() == R.drawable.order_pressd);
		return main;
	}

	private static Set<Thread> loopingWorkers() {
		Set<Thread> found = new HashSet<>();
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			List<String> frames = Arrays.stream(stack).map(f -> f.getClassName() + "." + f.getMethodName()).toList();
			if (frames.contains("android.os.Looper.loop") && frames.stream().anyMatch(f -> f.startsWith("com.dralavel."))) {
				found.add(thread);
			}
		});
		return found;
	}

	/** Lets the toasts' time pass until each app thread that began a message loop since startServer has left it. */
	public static void workersEnd() throws Exception {
		waitUntil("the app's worker threads to end", () -> {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
			return looping.containsAll(loopingWorkers());
		});
	}

	/** Runs the main looper until the condition holds: the app's tasks post to it from their own threads. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	public static void waitForToast(String text) throws Exception {
		waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
	}

	public static Intent waitForStartedActivity(Class<?> type) throws Exception {
		Intent[] found = new Intent[1];
		waitUntil("start of " + type.getSimpleName(), () -> {
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public static JSONObject call(String method, String... keyValues) throws Exception {
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return new JSONObject(HttpHelper.Post(StringUtil.getUrlPath(method), map));
	}

	public static String newPhone() {
		return String.format("139%08d", PHONES.incrementAndGet());
	}

	/** Submits a web page's form as the WebView would; returns the Set-Cookie header, if any. */
	public static String submitForm(String url, String cookie, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		conn.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		conn.getResponseCode();
		return conn.getHeaderField("Set-Cookie");
	}

	/** Registers a new user and logs in through the stand-in's form, storing what the app stores; returns the userid. */
	public static String logInNewUser() throws Exception {
		String phone = newPhone();
		call("Register", "phoneno", phone, "password", "abc123");
		String cookie = submitForm(Config.Login, null, "phone", phone, "password", "abc123");
		String userid = cookie.substring("userID=".length(), cookie.indexOf(';'));
		PreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "userid", userid);
		PreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "userName", phone);
		return userid;
	}
}
