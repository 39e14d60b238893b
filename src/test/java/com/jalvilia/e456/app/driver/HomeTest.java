/*
 * Drives the home screen, the inquiry detail and reply screens, the order detail screen, the
 * truck-status menu and the update screens under Robolectric against the test server from
 * ServerCase, then checks both the views and the records the server keeps. Each test starts logged
 * in through logIn, which calls the login over HTTP and stores the reply and credentials. The
 * helpers lay lists out, send touches through them, press dialog buttons and idle the main looper
 * so posted work runs, and wait with waitFor for replies that arrive on other threads. clearDevice
 * undoes the device position and proxy settings that some tests set.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.e456.app.driver.view.MyDialog;
import com.jalvilia.e456.app.driver.view.pulldown.PullDownView;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

/** The home screen's jobs: inquiries, orders and their steps, truck status, the version check. */
public class HomeTest extends ServerCase {

	@Before
	public void logIn() {
		// HomeActivity.isOn is static and outlives any activity, so a value left by an earlier
		// test would carry into this one; it is cleared before any screen is built.
		HomeActivity.isOn = false;
		// Logs in against the server and stores the reply, so screens built afterwards have a
		// token and login id; saveLoginData also records the phone number and password.
		LoginService.saveData(HttpService.login(TEL, PWD));
		LoginService.saveLoginData(TEL, PWD);
	}

	@After
	public void clearDevice() {
		// The proxy properties are JVM-wide, so leaving them set would send every later test's
		// HTTP requests through the server as a proxy.
		LocationClient.clearDevicePosition();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		HomeActivity.isOn = false;
	}

	private HomeActivity home() {
		// A home screen built fully, then held until the inquiry list (index 0) has a row, so
		// callers can read rows without racing the first page load.
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView l = list(a, 0);
		waitFor(() -> rows(l) > 0);
		return a;
	}

	/** The inquiry (0) or order (1) list that HomeActivity puts in its layout. */
	private static ListView list(HomeActivity a, int i) {
		// The layout's children are the two PullDownViews in order: 0 for inquiries, 1 for orders;
		// any other child type fails the cast.
		LinearLayout layout = (LinearLayout) a.findViewById(R.id.listView_linearLayout);
		return ((PullDownView) layout.getChildAt(i)).getListView();
	}

	private static int rows(ListView l) {
		// Footers are left out but the "more" row is an adapter row and is counted, so a first
		// page of ten gives 11; before the first reply sets an adapter this returns 0, which
		// waitFor conditions rely on.
		return l.getAdapter() == null ? 0 : l.getCount() - l.getFooterViewsCount();
	}

	/** Lays the list out tall enough for all rows and returns the row view. */
	private static View row(ListView l, int pos) {
		// Measuring and laying out at 480 by 20000 pixels makes the list create a child view for
		// every row, so getChildAt can reach any position.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 20000);
		// Children are indexed from the first visible position, so with position 10 and first
		// visible 3 the row is child 7.
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	private static boolean moreShown(ListView l, int pos) {
		// The row's button is the "more" button; the tests expect it visible only on the last row
		// while pages remain.
		return row(l, pos).findViewById(R.id.button).getVisibility() == View.VISIBLE;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal and metaState is 0; the event is recycled after
		// dispatch because obtain takes it from a shared pool.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap on a row, through the list as a finger gives it. */
	private static void tap(ListView l, int pos) {
		View r = row(l, pos);
		// Down and up 5 pixels below the row's top and only 2 pixels apart, so the list treats it
		// as a tap on that row rather than a scroll; it goes through the list's own touch handling
		// instead of performItemClick.
		touch(l, MotionEvent.ACTION_DOWN, 20, r.getTop() + 5);
		touch(l, MotionEvent.ACTION_UP, 22, r.getTop() + 5);
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(ListView l) {
		// Lays the list out first so the drag starts over a real row; the moves take the finger
		// from y 10 to 400, a pull long enough for the refresh the tests wait for.
		row(l, 0);
		touch(l, MotionEvent.ACTION_DOWN, 50, 10);
		touch(l, MotionEvent.ACTION_MOVE, 50, 40);
		touch(l, MotionEvent.ACTION_MOVE, 50, 400);
		touch(l, MotionEvent.ACTION_UP, 50, 400);
	}

	private static boolean shown(Activity a, int id) {
		// Throws NullPointerException if the id is not in the activity's layout.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Presses the positive button of the latest AlertDialog. */
	private static void confirm() {
		// Idling the main looper after the click runs the work the click posts, so the caller sees
		// its effect; with no AlertDialog shown this throws NullPointerException.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void expectToast(Runnable action, String toast) {
		// Clearing toasts first means a toast left from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		action.run();
		waitForToast(toast);
	}

	private OrderDetailActivity order(Intent in) {
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, in).setup().get();
		// The order number text fills only when the detail reply has arrived, so an empty text
		// means still loading.
		waitFor(() -> !text(d, R.id.orderNo_textView).isEmpty());
		return d;
	}

	private OrderDetailActivity order(String id) {
		// Builds the intent the order list would send: the order id and a guest name.
		return order(new Intent().putExtra("id", id).putExtra("guestName", "客户"));
	}

	private String orderStatic(String id) {
		// Read from the server's record, not the screen, so the test checks what was saved.
		return server.order(id).get("orderStatic").getAsString();
	}

	private String truckStatic() {
		// The status lives in the driver record's nested truck object.
		return server.driver(TEL).getAsJsonObject("truck").get("truckStatic").getAsString();
	}

	// ---- jobs ----

	@Test
	public void repliesToAnInquiryWithAPrice() {
		HomeActivity home = home();
		ListView l = list(home, 0);
		// Inquiry 5001 in row 0 has no reply yet, so the row shows the noPrice text.
		assertEquals(home.getString(R.string.noPrice), ((TextView) row(l, 0).findViewById(R.id.replyPrice)).getText());
		tap(l, 0);
		// The tap must start InquiryDetailActivity; that same intent builds the detail screen so
		// it gets the row's extras.
		Intent toDetail = shadowOf(home).getNextStartedActivity();
		assertEquals(InquiryDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		InquiryDetailActivity detail = Robolectric.buildActivity(InquiryDetailActivity.class, toDetail).setup().get();
		waitFor(() -> !text(detail, R.id.guestName_textView).isEmpty());
		assertEquals("广州华南电子有限公司", text(detail, R.id.guestName_textView));
		assertEquals("电子产品8吨，需厢式车", text(detail, R.id.guestDescription_textView));

		// Replying starts the reply screen for inquiry 5001.
		detail.reply(null);
		Intent toReply = shadowOf(detail).getNextStartedActivity();
		assertEquals("5001", toReply.getStringExtra("id"));
		InquiryDetailReplyActivity reply = Robolectric.buildActivity(InquiryDetailReplyActivity.class, toReply).setup().get();
		((EditText) reply.findViewById(R.id.driver_editText)).setText("9.6米厢车，明早装货");
		((EditText) reply.findViewById(R.id.price_editText)).setText("850");
		// A successful reply finishes the reply screen and the server now holds both the price and
		// the driver's description.
		expectToast(() -> reply.reply(null), "回复成功");
		assertTrue(reply.isFinishing());
		assertEquals("850", server.inquiry("5001").get("replyPrice").getAsString());
		assertEquals("9.6米厢车，明早装货", server.inquiry("5001").get("driverDescription").getAsString());

		// Robolectric does not pass results between activities, so each result is delivered by
		// hand: the reply's result updates and finishes the detail screen, and the detail's result
		// updates the home row.
		shadowOf(detail).receiveResult(toReply, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		assertEquals("850", text(detail, R.id.replyPrice_textView));
		assertTrue(detail.isFinishing());
		shadowOf(home).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// The row shows the price followed by the yuan string, e.g. "850" then R.string.yuan.
		String price = "850" + home.getString(R.string.yuan);
		assertEquals(price, ((TextView) row(l, 0).findViewById(R.id.replyPrice)).getText());

		// the server keeps it: a refreshed list and the detail show it too
		Object before = l.getAdapter();
		pull(l);
		waitFor(() -> l.getAdapter() != before);
		assertEquals(price, ((TextView) row(l, 0).findViewById(R.id.replyPrice)).getText());
		tap(l, 0);
		Intent toAgain = shadowOf(home).getNextStartedActivity();
		InquiryDetailActivity again = Robolectric.buildActivity(InquiryDetailActivity.class, toAgain).setup().get();
		// The detail loads asynchronously, so the wait ends when the saved price appears.
		waitFor(() -> "850".equals(text(again, R.id.replyPrice_textView)));
		assertEquals("9.6米厢车，明早装货", text(again, R.id.driverDescription_textView));
	}

	@Test
	public void takesAnOrderThroughItsSteps() {
		// Gives the screens' location client a fixed position; clearDevice removes it.
		LocationClient.setDevicePosition(23.1324, 113.3291, "广东省", "广州市", "天河区", "天河路", "天河城");
		HomeActivity home = home();
		((RadioButton) home.findViewById(R.id.radioButton2)).performClick();
		ListView l = list(home, 1);
		waitFor(() -> rows(l) > 0);
		assertEquals(View.VISIBLE, l.getVisibility());
		assertEquals(View.GONE, list(home, 0).getVisibility());
		// Row 1 is order DD6002, whose id 6002 goes in the started intent.
		assertEquals("DD6002", ((TextView) row(l, 1).findViewById(R.id.orderNo_textView)).getText());
		tap(l, 1);
		Intent in = shadowOf(home).getNextStartedActivity();
		assertEquals("6002", in.getStringExtra("id"));
		OrderDetailActivity d = order(in);
		assertEquals("武汉长江建材公司", text(d, R.id.guestName_textView));
		assertTrue(shown(d, R.id.OrderDetailActivity_layout1));

		// Accept asks for confirmation first; confirming saves status A, hides the accept panel
		// and shows the code panel.
		d.Accept(null);
		expectToast(HomeTest::confirm, "操作成功");
		assertEquals("A", orderStatic("6002"));
		assertFalse(shown(d, R.id.OrderDetailActivity_layout1));
		assertTrue(shown(d, R.id.layout_wait));
		EditText code = (EditText) d.findViewById(R.id.code);
		// The first six-digit code moves the order to B and the truck to D, and the button changes
		// to the unloading-code label.
		code.setText("002111");
		expectToast(() -> d.SendCode(null), "操作成功");
		assertEquals("B", orderStatic("6002"));
		assertEquals("D", truckStatic());
		assertEquals(d.getString(R.string.orderStatic_4), text(d, R.id.orderStatic_textView));
		assertEquals("验证卸货码", text(d, R.id.sendcode_btn));
		// the second code in the same visit moves on to the payment panel
		code.setText("002222");
		expectToast(() -> d.SendCode(null), "操作成功");
		assertEquals("W", orderStatic("6002"));
		assertFalse(shown(d, R.id.layout_wait));
		assertTrue(shown(d, R.id.OrderDetailActivity_Payment));
		d.Payment(null);
		expectToast(HomeTest::confirm, "操作成功");
		assertEquals("Y", orderStatic("6002"));
		assertFalse(shown(d, R.id.OrderDetailActivity_Payment));
		assertEquals(d.getString(R.string.orderStatic_1), text(d, R.id.orderStatic_textView));

		// calling dials the numbers
		d.call1(null);
		// call1 and call2 start an intent at once with a tel: URI, while mobile first shows the
		// number in a dialog and dials with ACTION_DIAL only after confirming.
		assertEquals("tel:13900006002", shadowOf(d).getNextStartedActivity().getData().toString());
		d.call2(null);
		assertEquals("tel:13700006002", shadowOf(d).getNextStartedActivity().getData().toString());
		d.mobile(null);
		assertEquals("02787651234", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02787651234", dial.getData().toString());

		// navigation to the end address finds no Baidu Maps app and offers to get it
		d.endAddress(null);
		// Idling lets the screen post its dialog before the latest one is read.
		ShadowLooper.idleMainLooper();
		AlertDialog nav = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你尚未安装百度地图app或者app版本过低，点击确定安装？", shadowOf(nav).getMessage());
		confirm();
		// Confirming closes the dialog.
		assertFalse(nav.isShowing());
	}

	@Test
	public void changesTheTruckStatusAndShowsTheDestination() {
		HomeActivity home = home();
		// The status menu is a MyDialog that appears asynchronously, hence the wait.
		home.changeUser(null);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("空闲", ((TextView) menu.findViewById(R.id.carStatus_textView)).getText());

		// Clicking the status row starts SelectDataActivity with its choices in the static
		// SelectDataActivity.list; for a free truck these are rest, free and seeking goods.
		menu.findViewById(R.id.carStatus_linearLayout).performClick();
		ShadowLooper.idleMainLooper();
		Intent toSelect = shadowOf(home).getNextStartedActivity();
		assertEquals(Arrays.asList("休息", "空闲", "求货"), SelectDataActivity.list);
		SelectDataActivity select = Robolectric.buildActivity(SelectDataActivity.class, toSelect).setup().get();
		ListView choices = (ListView) select.findViewById(R.id.select_data_listView);
		// Position 2 is seeking goods; picking it sets RESULT_OK on the picker.
		choices.performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// seeking goods asks for the destination; an empty one saves nothing
		shadowOf(home).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals("设置目的地", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Confirming with the field empty gives a toast and the truck stays F.
		expectToast(HomeTest::confirm, "请输入目的地");
		assertEquals("F", truckStatic());

		// Delivering the same result again reopens the destination dialog, whose view is the
		// EditText.
		shadowOf(home).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		ShadowLooper.idleMainLooper();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("武汉市洪山区");
		expectToast(HomeTest::confirm, home.getString(R.string.suceess));
		// With a destination the save sets B and targetLocation on the server and closes the menu.
		assertEquals("B", truckStatic());
		assertEquals("武汉市洪山区", server.driver(TEL).getAsJsonObject("truck").get("targetLocation").getAsString());
		assertFalse(menu.isShowing());

		// the reopened menu shows the destination; a truck seeking goods is offered rest and free only
		home.changeUser(null);
		// Waits for a new menu, not the closed one.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog() != menu);
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals("求货", ((TextView) again.findViewById(R.id.carStatus_textView)).getText());
		assertEquals("武汉市洪山区", ((TextView) again.findViewById(R.id.target_textView)).getText());
		// Tapping the destination row shows it in a dialog titled with the destination label.
		again.findViewById(R.id.target_linearLayout).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog target = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("目的地", shadowOf(target).getTitle());
		assertEquals("武汉市洪山区", shadowOf(target).getMessage());
		confirm();
		again.findViewById(R.id.carStatus_linearLayout).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(shadowOf(home).getNextStartedActivity());
		// A truck seeking goods gets only rest and free in the picker.
		assertEquals(Arrays.asList("休息", "空闲"), SelectDataActivity.list);
	}

	@Test
	public void downloadsANewVersion() throws Exception {
		// A server version of 1.1 differs from what the app reports
		// (saysNothingWhenTheVersionIsTheSame shows the default does not), so the home screen
		// offers an update.
		server.setVersion("1.1");
		HomeActivity home = home();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Confirming opens BrowserActivity, which at once starts ApkUPActivity with the same url
		// extra.
		confirm();
		Intent toBrowser = shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), toBrowser.getComponent().getClassName());
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, toBrowser).setup().get();
		Intent toApk = shadowOf(browser).getNextStartedActivity();
		assertEquals(ApkUPActivity.class.getName(), toApk.getComponent().getClassName());
		assertEquals(toBrowser.getStringExtra("url"), toApk.getStringExtra("url"));

		// the APK address is served by the replacement server, reached as the JVM's HTTP proxy
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The port comes from the server's own URL, so the proxy and the server are the same
		// process.
		System.setProperty("http.proxyPort", String.valueOf(new URL(server.url()).getPort()));
		ApkUPActivity up = Robolectric.buildActivity(ApkUPActivity.class, toApk).setup().get();
		// The install intent is started once the download completes, so its arrival ends the wait
		// and the progress text then reads 100%.
		waitFor(() -> shadowOf(up).peekNextStartedActivity() != null);
		assertEquals("100%", text(up, R.id.apk_number));
		Intent install = shadowOf(up).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a path to the downloaded file, which must not be empty.
		File apk = new File(install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	// ---- rules ----

	@Test
	public void showsMoreOnlyWhilePagesRemainAndRefreshesOnPull() {
		HomeActivity home = home();
		ListView l = list(home, 0);
		// Page 1 holds ten inquiries plus the "more" row, whose button is visible.
		assertEquals(11, rows(l));
		assertTrue(moreShown(l, 10));
		((Button) row(l, 10).findViewById(R.id.button)).performClick();
		waitFor(() -> rows(l) == 12);
		for (int i = 0; i < 12; i++) {
			assertFalse(moreShown(l, i));
		}
		// Pulling reloads page 1 alone, bringing back 11 rows and the button.
		pull(l);
		waitFor(() -> rows(l) == 11);
		assertTrue(moreShown(l, 10));

		((RadioButton) home.findViewById(R.id.radioButton2)).performClick();
		ListView o = list(home, 1);
		waitFor(() -> rows(o) == 11);
		assertTrue(moreShown(o, 10));
		((Button) row(o, 10).findViewById(R.id.button)).performClick();
		waitFor(() -> rows(o) == 12);
		assertFalse(moreShown(o, 11));
		assertEquals("DD6012", ((TextView) row(o, 11).findViewById(R.id.orderNo_textView)).getText());
	}

	@Test
	public void showsThePanelOfEachOrderStatus() {
		// Index 0 is the accept panel, 1 the code panel, 2 the payment panel.
		int[] panels = { R.id.OrderDetailActivity_layout1, R.id.layout_wait, R.id.OrderDetailActivity_Payment };
		// order (status T, A, B, W, Y, P), the panel it shows (-1: none), its label
		String[] ids = { "6001", "6004", "6006", "6008", "6010", "6012" };
		// For each order, the index into panels it should show, with -1 for none.
		int[] panel = { 0, 1, 1, 2, -1, -1 };
		int[] labels = { R.string.orderStatic_5, R.string.orderStatic_3, R.string.orderStatic_4,
				R.string.orderStatic_6, R.string.orderStatic_1, R.string.orderStatic_8 };
		for (int c = 0; c < ids.length; c++) {
			OrderDetailActivity d = order(ids[c]);
			for (int i = 0; i < panels.length; i++) {
				// Each of the three panels must be shown only when its index matches, e.g. 6008
				// (W) shows only the payment panel.
				assertEquals(ids[c] + " panel " + i, i == panel[c], shown(d, panels[i]));
			}
			assertEquals(ids[c], d.getString(labels[c]), text(d, R.id.orderStatic_textView));
		}
		// The code button label depends on status: A asks for the shipping code, B for the
		// unloading code.
		assertEquals("验证发货码", text(order("6004"), R.id.sendcode_btn));
		assertEquals("验证卸货码", text(order("6006"), R.id.sendcode_btn));
	}

	@Test
	public void refusesAnOrderAndRejectsAWrongShippingCode() {
		OrderDetailActivity t = order("6001");
		// Refusing after confirmation saves C, hides the accept panel and shows the orderStatic_7
		// label.
		t.Refused(null);
		expectToast(HomeTest::confirm, "操作成功");
		assertEquals("C", orderStatic("6001"));
		assertFalse(shown(t, R.id.OrderDetailActivity_layout1));
		assertEquals(t.getString(R.string.orderStatic_7), text(t, R.id.orderStatic_textView));

		OrderDetailActivity a = order("6004");
		EditText code = (EditText) a.findViewById(R.id.code);
		// Five digits fail the local six-digit check, so the toast appears at once with no request
		// and no wait.
		code.setText("00411");
		a.SendCode(null);
		assertEquals("验证码应为6位数字", ShadowToast.getTextOfLatestToast());
		// A six-digit but wrong code is sent and rejected by the server, leaving the order at A,
		// the truck at F and the label unchanged.
		code.setText("004222");
		expectToast(() -> a.SendCode(null), "发货码不正确");
		assertEquals("A", orderStatic("6004"));
		assertEquals("F", truckStatic());
		assertEquals("验证发货码", text(a, R.id.sendcode_btn));
	}

	@Test
	public void checksTheReplyFieldsBeforeSending() {
		Intent in = new Intent().putExtra("id", "5002");
		InquiryDetailReplyActivity reply = Robolectric.buildActivity(InquiryDetailReplyActivity.class, in).setup().get();
		EditText driver = (EditText) reply.findViewById(R.id.driver_editText);
		EditText price = (EditText) reply.findViewById(R.id.price_editText);
		// Price without a driver description gives reply_msg_1.
		price.setText("900");
		reply.reply(null);
		assertEquals(reply.getString(R.string.reply_msg_1), ShadowToast.getTextOfLatestToast());
		driver.setText("可以装");
		// A price of a single space counts as empty and gives reply_msg_2.
		price.setText(" ");
		reply.reply(null);
		assertEquals(reply.getString(R.string.reply_msg_2), ShadowToast.getTextOfLatestToast());
		assertFalse(reply.isFinishing());
		// Neither attempt is sent: the screen stays open and inquiry 5002 still has its unreplied
		// price "N".
		assertEquals("N", server.inquiry("5002").get("replyPrice").getAsString());
	}

	@Test
	public void aTruckUnderWayCannotChangeStatus() {
		// Status D is set before the home screen loads so the menu reads it from the server.
		server.driver(TEL).getAsJsonObject("truck").addProperty("truckStatic", "D");
		HomeActivity home = home();
		home.changeUser(null);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("运货中", ((TextView) menu.findViewById(R.id.carStatus_textView)).getText());
		// A truck under way shows no destination row.
		assertEquals(View.GONE, menu.findViewById(R.id.target_linearLayout).getVisibility());
		menu.findViewById(R.id.carStatus_linearLayout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("运送中不能修改状态", ShadowToast.getTextOfLatestToast());
		// The status click only shows a toast: no picker starts and D is kept.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("D", truckStatic());
	}

	/** Once the version request has been answered, no dialog is showing. */
	private static void assertNoVersionDialog() {
		// Waits until no live thread's class name ends with VersionService$getVersionThread, i.e.
		// the version request has finished; idling then shows any dialog it posted, and none may
		// exist.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
				t -> t.isAlive() && t.getClass().getName().endsWith("VersionService$getVersionThread")));
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void saysNothingWhenTheVersionIsTheSame() {
		home();
		assertNoVersionDialog();
	}

	@Test
	public void showsNoVersionDialogOnAClosedScreen() {
		server.setVersion("1.1");
		// the server answers once the screen is closed
		synchronized (server) {
			// The screen is finished before the lock is released, so the version reply cannot
			// arrive while it is open.
			Robolectric.buildActivity(HomeActivity.class).setup().get().finish();
		}
		assertNoVersionDialog();
	}

	@Test
	public void aSecondHomeScreenLeavesTheServiceRunning() {
		HomeActivity home = home();
		// A second home screen built while the first is on finishes itself, and destroying it must
		// not stop the service started for the first.
		HomeActivity dup = Robolectric.buildActivity(HomeActivity.class).setup().destroy().get();
		assertTrue(dup.isFinishing());
		assertNull(shadowOf(home.getApplication()).getNextStoppedService());
	}

	@Test
	public void aCodeCheckBeforeTheOrderLoadsSaysSo() {
		// No order 9999 exists, so the load ends in a toast and the fields stay empty.
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("id", "9999")).setup().get();
		waitForToast("订单不存在");
		((EditText) d.findViewById(R.id.code)).setText("123456");
		// A code check with no loaded order shows its own toast and leaves no dialog showing.
		expectToast(() -> d.SendCode(null), "请检查网格状态");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRowRecycledAsTheMoreRowOpensNothingWhenTapped() {
		HomeActivity home = home();
		((RadioButton) home.findViewById(R.id.radioButton2)).performClick();
		ListView o = list(home, 1);
		waitFor(() -> rows(o) == 11);
		for (ListView l : new ListView[] { list(home, 0), o }) {
			// The view built for row 0 is handed to getView as the recycled view for position 10,
			// the "more" row; a tap on the result must start no screen in either list.
			View more = adapter(l).getView(10, adapter(l).getView(0, null, l), l);
			touch(more, MotionEvent.ACTION_DOWN, 20, 5);
			touch(more, MotionEvent.ACTION_UP, 22, 5);
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}

	@Test
	public void aStatusSaveWithTheNetworkDownAsksBeforeRetrying() {
		HomeActivity home = home();
		// Switching the base URL to DOWN makes the status save fail.
		HttpUtil.Url = DOWN;
		// A status result with id 0 is delivered directly, as the picker would return it.
		home.onActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("id", 0)); // 休息
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Restoring the URL before confirming lets the retry from the error dialog reach the
		// server and save R.
		HttpUtil.Url = server.url();
		expectToast(HomeTest::confirm, home.getString(R.string.suceess));
		assertEquals("R", truckStatic());
	}
}
