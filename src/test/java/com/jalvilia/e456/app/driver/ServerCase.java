package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.test.service.DriverService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

import stubserver.FreightServer;

/** Starts the replacement server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {

	protected static final String TEL = "13800000001";
	protected static final String PWD = "123456";
	/** A server address where nothing listens, as when the network is down. */
	protected static final String DOWN = "http://127.0.0.1:1/AppServer/driverApi/";
	protected FreightServer server;

	@Before
	public void startServer() {
		server = FreightServer.start(0);
		// HttpUtil.Url and LoginService's session fields are static and outlive a test, so each
		// test points the app at its own server and clears the last test's login.
		HttpUtil.Url = server.url();
		HttpUtil.postRequestCount = 0;
		LoginService.accessToken = "";
		LoginService.name = null;
		LoginService.pwd = null;
	}

	@After
	public void stopServer() {
		// Lets the test's last replies in while the server still answers, so none lands in the next test's start.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		DriverService.stop();
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's request threads answer. */
	protected static void waitFor(BooleanSupplier condition) {
		// After 15 seconds without the condition, fail ends the test.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Replies that the request threads post to the main looper run only when it is idled,
			// so the condition is checked after each idle.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as if the condition held; the caller's next assertion
				// decides.
				return;
			}
		}
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		// Only the latest toast counts, so a toast followed by another before a check is missed.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The login state as LoginService keeps it after a real login reply. */
	protected static void login() {
		HomeActivity.isOn = false;
		LoginService.saveLoginData(TEL, PWD);
		LoginService.saveData(HttpService.login(TEL, PWD));
	}

	protected static int loginCode(String tel, String pwd) {
		return JsonHelp.getInt(JsonHelp.newJson(HttpService.login(tel, pwd)), "code");
	}

	/** A pull released past its threshold, as the list's touch handling ends it: refreshing, then the app's listener. */
	@SuppressWarnings("unchecked")
	protected static void pull(PullToRefreshListView v, boolean up) throws Exception {
		Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		mode.setAccessible(true);
		// The private field is set to the mode a release at that end would leave, so the listener
		// sees the pulled end.
		mode.set(v, up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
		// false: refreshing without the scroll animation.
		v.setRefreshing(false);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v);
		if (up) {
			l.onPullUpToRefresh(v);
		} else {
			l.onPullDownToRefresh(v);
		}
		// Ends when the app's reply handling completes the refresh.
		waitFor(() -> !v.isRefreshing());
	}

	/** The app's own adapter behind the list's header and footer rows, or null. */
	protected static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// ListView wraps the adapter in a HeaderViewListAdapter once header or footer views exist.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static int count(ListView lv) {
		// No adapter yet, before the first reply, counts as 0.
		return adapter(lv) == null ? 0 : adapter(lv).getCount();
	}

	/** Waits until a screen's list (a private field that a server reply fills) has arrived. */
	protected static void waitLoaded(Object screen, String field) {
		waitFor(() -> {
			try {
				Field f = screen.getClass().getDeclaredField(field);
				f.setAccessible(true);
				// Any non-null value counts, an empty list too.
				return f.get(screen) != null;
			} catch (ReflectiveOperationException e) {
				// A wrong field name fails at once instead of waiting out the 15 seconds.
				throw new AssertionError(e);
			}
		});
	}

	/** Taps a name in the SelectDataActivity that the screen has just started and hands its answer back. */
	protected static void choose(Activity from, String name) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(SelectDataActivity.class.getName(), next.getComponent().getClassName());
		SelectDataActivity sel = Robolectric.buildActivity(SelectDataActivity.class, next).setup().get();
		int i = SelectDataActivity.list.indexOf(name);
		assertTrue(name + " in " + SelectDataActivity.list, i >= 0);
		ListView lv = sel.findViewById(R.id.select_data_listView);
		// Position i equals the index in the static list only while the picker's list has no
		// header rows.
		lv.performItemClick(null, i, i);
		assertTrue(sel.isFinishing());
		// Hands the picker's result back as the framework would on its finish.
		shadowOf(from).receiveResult(next, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
	}

}
