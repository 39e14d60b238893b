/*
 * Drives the seeking-goods listing and truck status screens under Robolectric against a test
 * server, with the phone's position fixed before each test and cleared after it. Each test builds
 * activities by hand and reads the Intent a screen starts from its shadow. It then builds the next
 * activity from that Intent and hands results back with receiveResult, so screens chain the way
 * the app chains them. Server state is read and changed through server.driver(TEL), so a test can
 * seed a listing or a truck status and check what a publish, delete or switch stored. Toasts and
 * alert dialogs are checked through Robolectric's shadows.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvilia.e456.app.driver.bin.AddressBin;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.e456.app.driver.view.GpsEditText;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

/** The "seeking goods" listing (tab A of the home screen's car button) and the truck availability (tab B). */
public class CargoTest extends ServerCase {

	@Before
	public void loginAndPlace() {
		// Logging in first lets the screens reach the server as driver TEL; the position set next
		// is the one that the map pickers and "locate me" report, so the names and coordinates the
		// tests expect follow from these values.
		login();
		// The phone stands at 天河城, 广州.
		LocationClient.setDevicePosition(23.1324, 113.3291, "广东省", "广州市", "天河区", "天河路", "广州市天河区天河路");
	}

	@After
	public void noPlace() {
		// Undoes the position set in loginAndPlace after each test.
		LocationClient.clearDevicePosition();
	}

	/** The tabs as a notice opens them: "QH", or no type at all (a stored notice gives none). */
	private static CarGoActivity carGo(String type) {
		// With null the Intent carries no "type" extra at all; with "QH" the status tab asks to
		// switch, as aTruckUnderWayCannotSwitch shows.
		Intent in = type == null ? new Intent() : new Intent().putExtra("type", type);
		return Robolectric.buildActivity(CarGoActivity.class, in).setup().get();
	}

	private JsonObject truck() {
		// Reads the truck record from the test server's copy for TEL; tests also write to it with
		// addProperty to set truckStatic before a screen loads it.
		return server.driver(TEL).getAsJsonObject("truck");
	}

	private JsonObject listing() {
		JsonElement f = server.driver(TEL).get("forGoods");
		// Null both when no forGoods entry exists and when it is not a JSON object, so
		// assertNull(listing()) covers a deleted listing and one never published.
		return f == null || !f.isJsonObject() ? null : f.getAsJsonObject();
	}

	private static String hoursAhead(double h) {
		// Hours become milliseconds, truncated, then wall-clock text: 5.9 hours gives 21240000 ms.
		// The time is taken when called, so the cases at 5.9/6.1 and 77.9/78.1 keep six minutes
		// from each limit.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + (long) (h * 3600000)));
	}

	private static BaiduMap map(Activity a, int id) {
		return ((MapView) a.findViewById(id)).getMap();
	}

	private static String markerName(BaiduMap map) {
		// Reads the "name" extra of the first overlay, cast to Marker; null while no overlay
		// exists, so it can be compared before any marker is placed.
		return map.getOverlays().isEmpty() ? null : ((Marker) map.getOverlays().get(0)).getExtraInfo().getString("name");
	}

	private static void tapCity(CargoAddressMapActivity m, String name) {
		ListView lv = m.findViewById(R.id.mapserach_Listview);
		// Waits until the list has an adapter and a row with that name before clicking, so the
		// click never lands on a list that is still loading.
		waitFor(() -> lv.getAdapter() != null && index(lv, name) >= 0);
		lv.performItemClick(null, index(lv, name), 0);
	}

	private static int index(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are matched by AddressBin.getClassName, the text of the place name.
			if (((AddressBin) lv.getAdapter().getItem(i)).getClassName().equals(name)) {
				return i;
			}
		}
		// -1 when absent keeps the wait condition in tapCity false.
		return -1;
	}

	/** A release screen with the start point taken on the map (the phone's place) and a return province. */
	private static CargoReleaseActivity releaseWithStart(Intent in) {
		CargoReleaseActivity r = Robolectric.buildActivity(CargoReleaseActivity.class, in).setup().get();
		GpsEditText start = r.findViewById(R.id.cargorelease_stataddre);
		// x is the width minus the right padding minus 1. For a 300 px field with 16 px padding
		// that is 283, just left of the padding, and the test expects an ACTION_UP there to open
		// CargoAddressMapActivity.
		float x = start.getWidth() - start.getPaddingRight() - 1;
		start.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		// getNextStartedActivity removes the Intent from the shadow's queue, so later checks see
		// only activities started afterwards.
		Intent toMap = shadowOf(r).getNextStartedActivity();
		assertEquals(CargoAddressMapActivity.class.getName(), toMap.getComponent().getClassName());
		CargoAddressMapActivity m = Robolectric.buildActivity(CargoAddressMapActivity.class, toMap).setup().get();
		BaiduMap map = map(m, R.id.cargo_bmapview);
		// The picker first shows an info window at the phone's position; clicking it sets the
		// result that the next line hands to the release screen.
		waitFor(() -> map.getShownInfoWindow() != null);
		assertEquals("广东省 广州市 天河区 天河路", markerName(map));
		map.performInfoWindowClick();
		shadowOf(r).receiveResult(toMap, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals("广东省 广州市 天河区 天河路", start.getText().toString());
		// The province list must be loaded before EtoProvince opens its picker; 湖北省 is then chosen
		// as the return province.
		waitLoaded(r, "list5");
		r.EtoProvince(null);
		choose(r, "湖北省");
		return r;
	}

	private static void confirm(int button) {
		// Checks the latest dialog is showing before clicking; whether positive or negative
		// confirms depends on the dialog, as the callers show.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
	}

	@Test
	public void publishesTheListingWithAMapStartAndShowsAndDeletesIt() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home screen's car button starts CarGoActivity, built next from the started Intent.
		home.CarYuan(null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CarGoActivity.class.getName(), next.getComponent().getClassName());
		CarGoActivity a = Robolectric.buildActivity(CarGoActivity.class, next).setup().get();
		// With no listing stored, the tab reports none and shows the empty status text.
		waitForToast("暂无求货信息");
		assertEquals(a.getString(R.string.fm_cargo_A5), text(a, R.id.CargoFmA_status));

		// With no listing, the tab's button opens the release screen.
		a.findViewById(R.id.CargoFmA_button).performClick();
		Intent toRelease = shadowOf(a).getNextStartedActivity();
		assertEquals(CargoReleaseActivity.class.getName(), toRelease.getComponent().getClassName());
		CargoReleaseActivity r = releaseWithStart(toRelease);
		// Each level's list loads only after the level above is chosen: list6 cities, list7
		// districts, list8 streets.
		waitLoaded(r, "list6");
		r.EtoCity(null);
		choose(r, "武汉市");
		waitLoaded(r, "list7");
		r.EtoArea(null);
		choose(r, "洪山区");
		waitLoaded(r, "list8");
		r.EtoStreet(null);
		choose(r, "珞南街道");
		String arrival = hoursAhead(24);
		((EditText) r.findViewById(R.id.cargo_time)).setText(arrival);
		r.Release(null);
		// In the release dialog the positive button publishes.
		confirm(AlertDialog.BUTTON_POSITIVE);
		waitForToast("发布成功");
		// A successful publish closes the release screen.
		assertTrue(r.isFinishing());
		JsonObject f = listing();
		assertEquals("广东省 广州市 天河区 天河路", f.get("startAddress").getAsString());
		assertEquals("湖北省 武汉市 洪山区 珞南街道", f.get("returnAddress").getAsString());
		assertEquals(arrival, f.get("arrivalTime").getAsString());
		// The server stores the latitude as text, hence parseDouble; it equals the phone's
		// latitude because the start was picked on the map.
		assertEquals(23.1324, Double.parseDouble(f.get("startLat").getAsString()), 1e-6);

		// Back on the tab the listing shows; it opens on a map at its start point.
		shadowOf(a).receiveResult(toRelease, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		// Handing back the release result makes the tab reload; the status changes once the new
		// listing is fetched.
		waitFor(() -> text(a, R.id.CargoFmA_status).equals(a.getString(R.string.fm_cargo_A4)));
		assertEquals("湖北省 武汉市 洪山区 珞南街道", text(a, R.id.CargoFmA_endaddress));
		assertEquals(arrival, text(a, R.id.CargoFmA_endtime));
		// Tapping the listing's row opens a map of its start point.
		a.findViewById(R.id.CargoFmA_layout3).performClick();
		Intent toGps = shadowOf(a).getNextStartedActivity();
		assertEquals(CargoFmAGpsActivity.class.getName(), toGps.getComponent().getClassName());
		CargoFmAGpsActivity g = Robolectric.buildActivity(CargoFmAGpsActivity.class, toGps).setup().get();
		BaiduMap gmap = map(g, R.id.CargoFmAGpsActivity_bmapview);
		// The first overlay is the marker at the stored start longitude.
		assertEquals(113.3291, ((Marker) gmap.getOverlays().get(0)).getPosition().longitude, 1e-6);
		// The info window appears once the map reports loaded, and a tap elsewhere on the map
		// hides it.
		gmap.performMapLoaded();
		assertNotNull(gmap.getShownInfoWindow());
		gmap.performMapClick(new LatLng(23.2, 113.4));
		assertNull(gmap.getShownInfoWindow());

		// Delete, after confirming (the confirm text sits on the negative button).
		a.findViewById(R.id.CargoFmA_button).performClick();
		confirm(AlertDialog.BUTTON_NEGATIVE);
		waitForToast(a.getString(R.string.fm_cargo_A16));
		// After the delete the server holds no forGoods, the status is the empty text again and
		// the listing row is hidden.
		assertNull(listing());
		assertEquals(a.getString(R.string.fm_cargo_A5), text(a, R.id.CargoFmA_status));
		assertEquals(View.GONE, a.findViewById(R.id.CargoFmA_layout3).getVisibility());
	}

	@Test
	public void mapPickerSearchesInAChosenCityAndFollowsThePannedCentreAndTaps() {
		// The ACTIVITY extra names the caller; the picker is built directly here with no release
		// screen behind it.
		Intent in = new Intent().putExtra("ACTIVITY", "CargoReleaseActivity");
		CargoAddressMapActivity m = Robolectric.buildActivity(CargoAddressMapActivity.class, in).setup().get();
		BaiduMap map = map(m, R.id.cargo_bmapview);
		// Waits for the first info window at the phone's position before moving the map.
		waitFor(() -> map.getShownInfoWindow() != null);

		// Dragging the map names the new centre.
		map.performMapMove(new LatLng(23.1902, 113.2703));
		waitFor(() -> "广东省 广州市 白云区 机场路".equals(markerName(map)));
		// A tap on the map names the tapped point.
		map.performMapClick(new LatLng(31.2397, 121.5055));
		waitFor(() -> "上海市 上海市 浦东新区 世纪大道".equals(markerName(map)));

		// A municipality ends the city choice at once; a province lists its cities first.
		waitLoaded(m, "list1");
		m.SelectCity(null);
		tapCity(m, "北京市");
		assertEquals("北京市", text(m, R.id.mapserach_city));
		// After a municipality the city list panel is hidden.
		assertEquals(View.GONE, m.findViewById(R.id.mapseraci_layout).getVisibility());
		m.SelectCity(null);
		// A province takes a second tap, on one of its cities.
		tapCity(m, "广东省");
		tapCity(m, "广州市");
		assertEquals("广州市", text(m, R.id.mapserach_city));

		// Keywords are looked up in that city.
		EditText key = m.findViewById(R.id.mapserach_edit);
		m.Serach(null);
		// The empty-keyword toast is read at once, with no wait.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		key.setText("国贸");
		m.Serach(null);
		// A keyword with no hit in 广州市 reports no result.
		waitForToast("未找到结果");
		key.setText("火车站");
		m.Serach(null);
		// A hit moves the marker to the place found.
		waitFor(() -> "广东省 广州市 越秀区 环市西路".equals(markerName(map)));

		// "Locate me" goes back to the phone's place; the info window returns name and point.
		m.requestLocation(null);
		waitFor(() -> "广东省 广州市 天河区 天河路".equals(markerName(map)));
		// The test expects true from the click; the picker then finishes with name, lat and lon
		// extras holding the phone's place.
		assertTrue(map.performInfoWindowClick());
		assertTrue(m.isFinishing());
		Intent out = shadowOf(m).getResultIntent();
		assertEquals("广东省 广州市 天河区 天河路", out.getStringExtra("name"));
		assertEquals(23.1324, out.getDoubleExtra("lat", 0), 1e-6);
		assertEquals(113.3291, out.getDoubleExtra("lon", 0), 1e-6);
	}

	@Test
	public void theArrivalTimeMustBeSixToSeventyEightHoursAhead() {
		// Without a start picked on the map, Release stops at the start check and shows cargo12.
		CargoReleaseActivity r = Robolectric.buildActivity(CargoReleaseActivity.class).setup().get();
		r.Release(null);
		assertEquals(r.getString(R.string.cargo12), ShadowToast.getTextOfLatestToast());
		r = releaseWithStart(new Intent());
		EditText time = r.findViewById(R.id.cargo_time);
		// With a start and a return province but no time, the time check fails with cargo7.
		r.Release(null);
		assertEquals(r.getString(R.string.cargo7), ShadowToast.getTextOfLatestToast());
		// 5.9 and 78.1 hours lie just outside the window and free text is no date, so each gives
		// cargo4; resetting the toasts keeps a stale one from passing the assert.
		for (String t : new String[] { hoursAhead(5.9), hoursAhead(78.1), "明天下午" }) {
			ShadowToast.reset();
			time.setText(t);
			r.Release(null);
			// t is the assert message, naming the input that failed.
			assertEquals(t, r.getString(R.string.cargo4), ShadowToast.getTextOfLatestToast());
		}
		// Just inside the window, no toast appears and the confirm dialog opens; the negative
		// button cancels here, so nothing is published, as the final assertNull checks.
		for (double h : new double[] { 6.1, 77.9 }) {
			ShadowToast.reset();
			time.setText(hoursAhead(h));
			r.Release(null);
			assertNull(ShadowToast.getTextOfLatestToast());
			assertEquals("确定要发布此信息？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			confirm(AlertDialog.BUTTON_NEGATIVE);
		}
		assertNull(listing());
	}

	@Test
	public void aFailedPublishIsReportedAndKeepsTheScreen() {
		CargoReleaseActivity r = releaseWithStart(new Intent());
		((EditText) r.findViewById(R.id.cargo_time)).setText(hoursAhead(12));
		// Release only opens the confirm dialog; the URL is swapped before confirming, so the
		// request made on confirm goes to DOWN.
		r.Release(null);
		String url = HttpUtil.Url;
		// HttpUtil.Url is static, so finally restores it even if the wait fails, keeping later
		// tests on the real server.
		HttpUtil.Url = DOWN;
		try {
			confirm(AlertDialog.BUTTON_POSITIVE);
			waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发布失败"));
		} finally {
			HttpUtil.Url = url;
		}
		// A failed publish leaves the release screen open and stores nothing.
		assertFalse(r.isFinishing());
		assertNull(listing());
	}

	@Test
	public void switchesTheTruckBetweenFreeAndSeekingGoods() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.CarYuan(null);
		CarGoActivity a = Robolectric.buildActivity(CarGoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.CarGoActivity_bt2).performClick();
		// The second tab button turns the pager to page 1, the truck status tab.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.CarGoActivity_viewpager)).getCurrentItem());
		waitFor(() -> text(a, R.id.CargoFmB_status).equals("空闲"));

		a.findViewById(R.id.CargoFmB_button).performClick();
		// From free, one tap switches to seeking goods with no dialog, and the server stores
		// truckStatic B.
		waitForToast(a.getString(R.string.fm_cargo_B13));
		assertEquals("求货", text(a, R.id.CargoFmB_status));
		assertEquals(a.getString(R.string.fm_cargo_B7), text(a, R.id.CargoFmB_button));
		assertEquals("B", truck().get("truckStatic").getAsString());

		// Back to free only after confirming.
		a.findViewById(R.id.CargoFmB_button).performClick();
		assertEquals(a.getString(R.string.fm_cargo_B12), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Switching back asks first; in this dialog too the negative button confirms, and the
		// server stores F.
		confirm(AlertDialog.BUTTON_NEGATIVE);
		waitForToast(a.getString(R.string.fm_cargo_B14));
		assertEquals("空闲", text(a, R.id.CargoFmB_status));
		assertEquals(a.getString(R.string.fm_cargo_B6), text(a, R.id.CargoFmB_button));
		assertEquals("F", truck().get("truckStatic").getAsString());
	}

	@Test
	public void aQhNoticeOpensTheStatusTabAndAsksToSwitch() {
		// The notice's notification opens the app with its extras as data (NoticeService.sendNotice).
		Intent notice = new Intent().setData(Uri.parse("{\"type\":\"QH\",\"referId\":\"\",\"Message\":\"有货源，请切换为求货\",\"Title\":\"\"}"));
		// HomeActivity reads the notice from the Intent data as JSON; peekNextStartedActivity
		// waits without taking the Intent, which getNextStartedActivity then takes.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, notice).setup().get();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CarGoActivity.class.getName(), next.getComponent().getClassName());
		CarGoActivity a = Robolectric.buildActivity(CarGoActivity.class, next).setup().get();
		// The notice opens directly on the status tab, with its radio button checked.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.CarGoActivity_viewpager)).getCurrentItem());
		assertTrue(((RadioButton) a.findViewById(R.id.CarGoActivity_bt2)).isChecked());
		// The switch prompt appears once the status has loaded; confirming it switches to seeking
		// goods.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& a.getString(R.string.fm_cargo_B10).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		waitFor(() -> text(a, R.id.CargoFmB_status).equals("空闲"));
		confirm(AlertDialog.BUTTON_NEGATIVE);
		waitForToast(a.getString(R.string.fm_cargo_B13));
		assertEquals("B", truck().get("truckStatic").getAsString());
	}

	@Test
	public void aTruckUnderWayCannotSwitch() {
		// Setting D before any screen loads makes the status tab show the truck as under way.
		truck().addProperty("truckStatic", "D");
		CarGoActivity a = carGo(null);
		a.findViewById(R.id.CarGoActivity_bt2).performClick();
		waitFor(() -> text(a, R.id.CargoFmB_status).equals("运货中"));
		a.findViewById(R.id.CargoFmB_button).performClick();
		// The refusal toast is read at once, with no dialog.
		assertEquals(a.getString(R.string.fm_cargo_B9), ShadowToast.getTextOfLatestToast());

		// Asked by a notice, the answer is the same.
		CarGoActivity b = carGo("QH");
		waitFor(() -> text(b, R.id.CargoFmB_status).equals("运货中"));
		ShadowToast.reset();
		// Opened with type QH, the prompt still appears, and confirming it gives the same refusal.
		confirm(AlertDialog.BUTTON_NEGATIVE);
		waitForToast(b.getString(R.string.fm_cargo_B9));

		// Should the server refuse a switch, its reason shows.
		truck().addProperty("truckStatic", "F");
		CarGoActivity c = carGo(null);
		c.findViewById(R.id.CarGoActivity_bt2).performClick();
		waitFor(() -> text(c, R.id.CargoFmB_status).equals("空闲"));
		// The screen has loaded as free when the server copy becomes D, so the screen tries a
		// switch the server refuses; the server's text shows and both the stored D and the
		// screen's 空闲 stay.
		truck().addProperty("truckStatic", "D");
		c.findViewById(R.id.CargoFmB_button).performClick();
		waitForToast("车辆运货中，不能修改状态");
		assertEquals("D", truck().get("truckStatic").getAsString());
		assertEquals("空闲", text(c, R.id.CargoFmB_status));
	}

	@Test
	public void aListingWithoutCoordinatesStillShows() {
		JsonObject f = new JsonObject();
		f.addProperty("id", "77");
		f.addProperty("returnAddress", "湖北省 武汉市");
		// A forGoods entry with only id and returnAddress, with no coordinates or times.
		server.driver(TEL).add("forGoods", f);
		CarGoActivity a = carGo(null);
		// The tab still reaches the listed status and shows the return address.
		waitFor(() -> text(a, R.id.CargoFmA_status).equals(a.getString(R.string.fm_cargo_A4)));
		assertEquals("湖北省 武汉市", text(a, R.id.CargoFmA_endaddress));
	}

	@Test
	public void aStartTypedByHandIsRefusedUntilPickedOnTheMap() {
		CargoReleaseActivity r = Robolectric.buildActivity(CargoReleaseActivity.class).setup().get();
		((EditText) r.findViewById(R.id.cargorelease_stataddre)).setText("广州市天河区天河路");
		waitLoaded(r, "list5");
		r.EtoProvince(null);
		choose(r, "湖北省");
		((EditText) r.findViewById(R.id.cargo_time)).setText(hoursAhead(12));
		r.Release(null);
		assertEquals(r.getString(R.string.cargo12), ShadowToast.getTextOfLatestToast());
	}
}
