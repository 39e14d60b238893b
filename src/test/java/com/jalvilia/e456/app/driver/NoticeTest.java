/*
 * Drives the driver app's notice features through Robolectric: a JPush custom-message broadcast is
 * stored under the logged-in driver's id, counted as unread, put on the badge and posted as a
 * notification whose tap goes through MainActivity to the screen for that notice. Tests always log
 * in first, then build HomeActivity, then reach NoticeActivity through home.toNotice, and they
 * read each started screen from the previous activity's queue of started intents.
 * HomeActivity.isOn and a Robolectric system property are static, JVM-wide state, so they are
 * reset around every test.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalvilia.e456.app.driver.adapter.SysNoticeAdapter;
import com.jalvilia.e456.app.driver.bin.NoticeBin;
import com.jalvilia.e456.app.driver.help.BadgeUtil;
import com.jalvilia.e456.app.driver.sql.NoticeSQLService;
import com.jalvilia.e456.app.driver.sql.SetupData;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;
import com.jalvilia.test.service.NoticeService;

/** Notices: push notices, the notice list, system notices. */
public class NoticeTest extends ServerCase {

	/**
	 * The Robolectric application; broadcasts, shared preferences, system services and the notice
	 * database are all reached through it, so the helpers read the same state the app writes.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		// Statics outlive a single test in the same JVM, so this flag is cleared before each test
		// and again after it.
		HomeActivity.isOn = false;
		// as on a device with targetSdk 34: runtime receivers must say whether they are exported
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
	}

	@After
	public void clear() {
		HomeActivity.isOn = false;
		// Clearing the property keeps the stricter receiver check from leaking into other test
		// classes run in the same JVM.
		System.clearProperty("robolectric.validateReceiverExportFlags");
	}

	// ---- helpers ----

	private void loggedIn() {
		// Stores the login reply through LoginService; later pushes are filed under the login id
		// this yields, which the tests expect to be "1001".
		LoginService.saveData(HttpService.login(TEL, PWD));
	}

	/** The push service delivers a custom message. */
	private void push(String type, String referId, String message) {
		// Builds the broadcast JPush sends for a custom message: the text, a fixed title, and
		// extras JSON with type and referId. For example, push("DD", "6001", ...) gives
		// {"type":"DD","referId":"6001"}; the values are spliced in unescaped, so they must not
		// contain quotes.
		Intent in = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		in.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		in.putExtra(JPushInterface.EXTRA_TITLE, "通知标题");
		in.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"referId\":\"" + referId + "\"}");
		app.sendBroadcast(in);
		// Robolectric delivers the broadcast on the main looper, so idling it runs the receiver
		// before push returns and the store, counters and notification can be checked at once.
		ShadowLooper.idleMainLooper();
	}

	private int unread() {
		// The unread count lives in the "newMessage" preferences file under the same key; 0 when
		// nothing has written it yet.
		return app.getSharedPreferences("newMessage", Context.MODE_PRIVATE).getInt("newMessage", 0);
	}

	private int badge() {
		return SetupData.getSetupData(app).readInt(BadgeUtil.KEY);
	}

	private static HomeActivity home() {
		// setup() takes the activity through create, start, resume and visible, so its views are
		// inflated and filled when it is returned.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private static Intent next(Activity a, Class<?> expected) {
		// getNextStartedActivity consumes the intent, so each expected start can be read only
		// once; a second call for the same start gets null and fails here.
		Intent in = shadowOf(a).getNextStartedActivity();
		assertNotNull(in);
		assertEquals(expected.getName(), in.getComponent().getClassName());
		return in;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int i) {
		// Asks the adapter for a fresh view for position i instead of reading the ListView's
		// children, so no layout pass is needed and the row reflects the adapter's data at the
		// time of the call.
		return list.getAdapter().getView(i, null, list);
	}

	/** A tap on a row: down and up at one spot (the rows read touches themselves). */
	private static void tap(View row) {
		// Both events share the down time t; the up comes 50 ms later and 2 px to the right.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 22, 20, 0));
	}

	private static NoticeActivity notices(HomeActivity home) {
		// toNotice is a click handler, so a null view is passed; building NoticeActivity from the
		// started intent hands it whatever extras the home screen sent.
		home.toNotice(null);
		return Robolectric.buildActivity(NoticeActivity.class, next(home, NoticeActivity.class)).setup().get();
	}

	// ---- 1. a push notice arrives ----

	@Test
	public void pushIsStoredCountedNotifiedAndOpensItsScreen() {
		loggedIn();
		HomeActivity home = home();
		TextView count = (TextView) home.findViewById(R.id.messageNumber_textView);
		// The unread label stays hidden while nothing is unread.
		assertEquals(View.GONE, count.getVisibility());

		// One push must have every effect: one stored row for login 1001 with type, referId and
		// message, unread and badge both at 1, and the label showing "1".
		push("DD", "6001", "您有新的订单");
		List<NoticeBin> kept = new NoticeSQLService(app).selectByLoginId("1001");
		assertEquals(1, kept.size());
		assertEquals("DD", kept.get(0).getType());
		assertEquals("6001", kept.get(0).getReferId());
		assertEquals("您有新的订单", kept.get(0).getMessage());
		assertEquals(1, unread());
		assertEquals(1, badge());
		// home is already resumed and is not rebuilt, so the label must change on the running
		// screen.
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("1", count.getText().toString());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The shadow records every posted notification; exactly one is expected, with the message
		// as ticker text, sound in its defaults and a 500 ms vibration.
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals("您有新的订单", n.tickerText.toString());
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// tapped while the home screen is open: the home screen opens the order
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		// The content intent is a PendingIntent whose saved intent targets MainActivity, which
		// must hand off and finish at once.
		assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
		assertTrue(main.isFinishing());
		// Idling lets MainActivity's hand-off reach the open home screen, which starts
		// OrderDetailActivity with the push's referId as "id".
		ShadowLooper.idleMainLooper();
		assertEquals("6001", next(home, OrderDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void tappedNotificationLogsInAndOpensTheNotice() {
		// With the saved name, password and IsSavePass set, opening from the notification can log
		// in again without the user.
		SetupData setup = SetupData.getSetupData(app);
		setup.save("LoginName", TEL);
		setup.save("LoginPwd", PWD);
		setup.saveboolean("IsSavePass", true);
		loggedIn();
		push("XT", "8001", "系统将于周六升级");

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent())
				.setup().get();
		// HomeActivity is not started straight away, so the test waits for the start before
		// consuming it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next(main, HomeActivity.class)).setup().get();
		// Idling lets the rebuilt home screen act on the intent it was handed and start
		// SysMessageActivity.
		ShadowLooper.idleMainLooper();
		Intent sys = next(home, SysMessageActivity.class);
		SysMessageActivity a = Robolectric.buildActivity(SysMessageActivity.class, sys).setup().get();
		// Title and message match the values carried by the push, not a later server read.
		assertEquals("通知标题", text(a.getWindow().getDecorView(), R.id.title_textView));
		assertEquals("系统将于周六升级", text(a.getWindow().getDecorView(), R.id.message_textVIew));
	}

	// ---- 2. the notice list ----

	@Test
	public void listShowsThisDriversNoticesNewestFirstAndDeletesAll() {
		loggedIn();
		// Setting loginId to "1002" files this push under another driver; after logging in again
		// as 1001 the list must leave it out.
		LoginService.loginId = "1002"; // another driver logged in on this phone earlier
		push("DD", "6002", "别人的订单");
		loggedIn();
		push("XJ", "5001", "新的询价");
		push("DD", "6001", "新的订单");
		HomeActivity home = home();
		TextView count = (TextView) home.findViewById(R.id.messageNumber_textView);
		// The unread label counts all three pushes, whichever driver they were filed under.
		assertEquals("3", count.getText().toString());

		NoticeActivity a = notices(home);
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Only the two notices for 1001 are listed, newest first: the order push at row 0, the
		// inquiry at row 1.
		assertEquals(2, list.getCount());
		View first = row(list, 0);
		assertEquals(a.getString(R.string.order), text(first, R.id.type_TextView));
		assertEquals("新的订单", text(first, R.id.message_TextView));
		assertEquals(a.getString(R.string.inquiry), text(row(list, 1), R.id.type_TextView));
		// opening the list clears the unread number and the badge
		assertEquals(0, unread());
		assertEquals(0, badge());
		// Handing home the notice screen's result makes it refresh its label, which hides because
		// unread is now 0.
		shadowOf(home).receiveResult(new Intent(home, NoticeActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, count.getVisibility());

		// a new push while the list is open shows at once
		push("XJ", "5002", "又一条询价");
		// The open list grows without being reopened, and the newest notice goes on top.
		assertEquals(3, list.getCount());
		assertEquals("又一条询价", text(row(list, 0), R.id.message_TextView));

		a.deleteAll(null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps the notices, so the count stays at 3.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, list.getCount());
		a.deleteAll(null);
		// The positive button empties both the list and the database rows for 1001.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getCount());
		assertTrue(new NoticeSQLService(app).selectByLoginId("1001").isEmpty());
	}

	@Test
	public void eachNoticeTypeOpensItsScreen() {
		loggedIn();
		// Newest first puts these four at rows XJ 0, DD 1, XT 2, QH 3; the taps below use those
		// positions.
		push("QH", "", "请更新车辆状态");
		push("XT", "8003", "有新的系统通知");
		push("DD", "6001", "新的订单");
		push("XJ", "5001", "新的询价");
		NoticeActivity a = notices(home());
		ListView list = (ListView) a.findViewById(R.id.listView);

		tap(row(list, 0));
		assertEquals("5001", next(a, InquiryDetailActivity.class).getStringExtra("id"));
		tap(row(list, 1));
		assertEquals("6001", next(a, OrderDetailActivity.class).getStringExtra("id"));
		tap(row(list, 3));
		// The QH row passes its type, not an id, to CarGoActivity.
		assertEquals("QH", next(a, CarGoActivity.class).getStringExtra("type"));
		// a system notice known only by id is fetched from the server
		tap(row(list, 2));
		// Notice 8003 is loaded from the server after the screen starts, so the test waits for its
		// title before checking the message.
		SysMessageActivity sys = Robolectric.buildActivity(SysMessageActivity.class, next(a, SysMessageActivity.class))
				.setup().get();
		View v = sys.getWindow().getDecorView();
		waitFor(() -> "安全驾驶提醒".equals(text(v, R.id.title_textView)));
		assertEquals("雨季路滑，请注意行车安全，按时休息。", text(v, R.id.message_textVIew));
	}

	// ---- 3. system notices ----

	@Test
	public void systemNoticesArePagedWithAMoreRowAndOpen() {
		loggedIn();
		NoticeActivity a = notices(home());
		ListView list = (ListView) a.findViewById(R.id.listView);
		((RadioButton) a.findViewById(R.id.radioButton2)).setChecked(true);
		// Checking the second tab requests the system notices; the adapter is swapped only once
		// they arrive, hence the wait.
		waitFor(() -> list.getAdapter() instanceof SysNoticeAdapter);
		assertEquals(11, list.getCount()); // a page of 10 and the "more" row
		assertEquals("本周六凌晨0点至4点系统升级，期间暂停服务。", text(row(list, 0), R.id.message_TextView));
		// The "more" row sits at index 10, after the ten notices, and holds a visible button.
		Button more = (Button) row(list, 10).findViewById(R.id.button);
		assertEquals(View.VISIBLE, more.getVisibility());

		more.performClick();
		// After the second page arrives the list has 12 rows, and the last one shows a notice with
		// its button hidden, so no further page is offered.
		waitFor(() -> list.getCount() == 12);
		assertEquals("欢迎使用司机客户端，祝您一路平安！", text(row(list, 11), R.id.message_TextView));
		assertEquals(View.GONE, row(list, 11).findViewById(R.id.button).getVisibility());

		// A system notice from the list opens with its title and message already filled, so no
		// wait is needed here, unlike a notice known only by id.
		tap(row(list, 1));
		SysMessageActivity sys = Robolectric.buildActivity(SysMessageActivity.class, next(a, SysMessageActivity.class))
				.setup().get();
		View v = sys.getWindow().getDecorView();
		assertEquals("春运运价提示", text(v, R.id.title_textView));
		assertEquals("春运期间部分线路运价上调，请留意询价单。", text(v, R.id.message_textVIew));
	}

	@Test
	public void systemNoticesAfterAnExpiredLoginLogInAgain() {
		loggedIn();
		// Saving the login data lets the app log in again on its own when the server refuses the
		// token.
		LoginService.saveLoginData(TEL, PWD);
		NoticeActivity a = notices(home());
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Replacing the token makes the next server call fail as an expired login.
		LoginService.accessToken = "expired";
		((RadioButton) a.findViewById(R.id.radioButton2)).setChecked(true);
		waitForToast("正在重新登录,请稍候....");
		// After the relogin toast a fresh, non-empty token must replace the expired one.
		waitFor(() -> !"expired".equals(LoginService.accessToken) && !LoginService.accessToken.isEmpty());
		((RadioButton) a.findViewById(R.id.radioButton1)).setChecked(true);
		((RadioButton) a.findViewById(R.id.radioButton2)).setChecked(true);
		// The tab was switched away and back above so that system notices are requested again with
		// the new token.
		waitFor(() -> list.getAdapter() instanceof SysNoticeAdapter);
		assertEquals(11, list.getCount());
	}

	@Test
	public void aNewNoticeLeavesTheSystemTabShowing() {
		loggedIn();
		NoticeActivity a = notices(home());
		ListView list = (ListView) a.findViewById(R.id.listView);
		((RadioButton) a.findViewById(R.id.radioButton2)).setChecked(true);
		waitFor(() -> list.getAdapter() instanceof SysNoticeAdapter);
		// A push while the system tab is showing updates the stored list but keeps the system
		// adapter in place.
		push("DD", "6001", "新的订单");
		assertTrue(list.getAdapter() instanceof SysNoticeAdapter);
		((RadioButton) a.findViewById(R.id.radioButton1)).setChecked(true);
		// Back on the first tab the new notice is on top.
		assertEquals("新的订单", text(row(list, 0), R.id.message_TextView));
	}

	@Test
	public void aTapBesideTheMoreButtonOpensNothing() {
		loggedIn();
		NoticeActivity a = notices(home());
		ListView list = (ListView) a.findViewById(R.id.listView);
		((RadioButton) a.findViewById(R.id.radioButton2)).setChecked(true);
		waitFor(() -> list.getAdapter() instanceof SysNoticeAdapter);
		// A tap on the "more" row away from its button starts no screen.
		tap(row(list, 10));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aLaterNotificationOpensWithItsOwnExtras() {
		// One Bundle is reused with its id changed between the two sends; the first recorded
		// notification's intent must carry "8002", the extras of the second call.
		Bundle b = new Bundle();
		b.putString("id", "8001");
		NoticeService.sendNotice(b, app, SysMessageActivity.class, "通知标题", "第一条");
		b.putString("id", "8002");
		NoticeService.sendNotice(b, app, SysMessageActivity.class, "通知标题", "第二条");
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("8002", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("id"));
	}
}
