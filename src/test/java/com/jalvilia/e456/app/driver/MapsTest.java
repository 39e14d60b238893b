/*
 * Tests the map screens reached from the home screen's location button, the offline map screen and
 * DriverService's position upload against the test server. The gps value from login decides which
 * map screen opens: 0 the phone's own position, 1 the truck's position polled from the server. The
 * server's driver and truck records are changed and read under the server's monitor, since its
 * request threads use them too. Static state in DriverService, MKOfflineMap, LocationClient and
 * HomeActivity is reset before and after each test, and the screen held in open is torn down in
 * close. Waits on upload intervals advance the main looper's clock with idleFor.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.sql.SetupData;
import com.jalvilia.test.service.DriverService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

/** Maps and position: my position, the truck's position, offline maps, position upload. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the info window's place name is compared as drawn
public class MapsTest extends ServerCase {

	/**
	 * The place name drawn for the fixed Tianhe position: province, city, district and street
	 * joined by spaces, without the last place argument.
	 */
	private static final String TIANHE = "广东省 广州市 天河区 天河路";
	private static final String LUJIAZUI = "上海市 上海市 浦东新区 世纪大道";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The map screen to tear down after the test; set by fromHome and by the loop tests.
	 */
	private ActivityController<?> open;

	@Before
	public void reset() {
		HomeActivity.isOn = false;
		// DriverService's state is static, so a run left by an earlier test is stopped first.
		DriverService.stop();
		// Clears offline map downloads, so each test starts with none.
		MKOfflineMap.resetAll();
		LocationClient.setDevicePosition(23.1324, 113.3291, "广东省", "广州市", "天河区", "天河路", "天河城");
	}

	@After
	public void close() {
		if (open != null) {
			open.pause().stop().destroy(); // ends the truck screen's poll thread
		}
		DriverService.stop();
		HomeActivity.isOn = false;
		LocationClient.clearDevicePosition();
	}

	// ---- helpers ----

	/** Logged in as LoginService.saveData leaves it after a real login reply. */
	private void loggedIn() {
		// Saves the reply of a real login, which sets LoginService.gps and the token.
		LoginService.saveData(HttpService.login(TEL, PWD));
	}

	/** The home screen's location button; returns the screen it opens. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T fromHome(Class<T> expected) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The location button starts the map screen matching LoginService.gps; the test fails if
		// it is not the expected one.
		home.toLocation(null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
		open = c;
		return c.get();
	}

	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/** The one marker on the map, or null. */
	private static Marker marker(BaiduMap map) {
		List<?> o = map.getOverlays();
		// The map screens keep at most one marker, so more than one overlay fails here.
		assertTrue(o.size() <= 1);
		return o.isEmpty() ? null : (Marker) o.get(0);
	}

	private static String name(Marker m) {
		// The marker's extra info holds the place name under "name"; null when there is no marker
		// or no extra info.
		return m == null || m.getExtraInfo() == null ? null : m.getExtraInfo().getString("name");
	}

	/** The live truck record, changed under the server's lock. */
	private void onTruck(java.util.function.Consumer<JsonObject> change) {
		// Holding the server's monitor keeps its request threads from reading the record
		// mid-change.
		synchronized (server) {
			change.accept(server.driver(TEL).getAsJsonObject("truck"));
		}
	}

	private String serverLat() {
		synchronized (server) {
			JsonObject t = server.driver(TEL).getAsJsonObject("truck");
			return t.getAsJsonObject("gpsPosition").get("lat").getAsString();
		}
	}

	private ServiceController<DriverService> startedService() {
		Intent in = shadowOf(app).getNextStartedService();
		assertEquals(DriverService.class.getName(), in.getComponent().getClassName());
		// Robolectric only records startService, so the service is built from the recorded intent
		// and started here (flags 0, start id 1).
		return Robolectric.buildService(DriverService.class, in).create().startCommand(0, 1);
	}

	private static void idleFor(int seconds) {
		// Advances the main looper's clock and runs the tasks that come due, so minutes of
		// intervals pass without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Threads left by earlier tests' services are not this test's uploads. */
	private final java.util.Set<Thread> earlier = new java.util.HashSet<Thread>(Thread.getAllStackTraces().keySet());

	private boolean uploading() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// An upload thread counts only if its class name matches, it is alive and it was not
			// in the snapshot.
			if (t.getClass().getName().endsWith("DriverService$UploadGpsThread") && t.isAlive() && !earlier.contains(t)) {
				return true;
			}
		}
		return false;
	}

	/** What show(name) puts in the info window, drawn the same way. */
	private TextView label(String text) {
		// Same background and padding as the info window's label, so drawing both gives comparable
		// bitmaps.
		TextView t = new TextView(app);
		t.setBackgroundResource(R.drawable.popup);
		t.setPadding(30, 20, 30, 50);
		t.setText(text);
		return t;
	}

	// ---- 1. my position ----

	@Test
	public void myPositionShowsThePhonesFixAndPlaceAndRecentres() {
		loggedIn();
		// A gps value of 0 means the location button opens the phone's position screen.
		assertEquals(0, LoginService.gps);
		LocationOverlayDemo a = fromHome(LocationOverlayDemo.class);
		BaiduMap map = map(a);
		waitFor(() -> map.getShownInfoWindow() != null);
		Marker m = marker(map);
		// The marker sits on the device position with the gps_icon52 icon and the map is centred
		// on it.
		assertEquals(23.1324, m.getPosition().latitude, 1e-9);
		assertEquals(R.drawable.gps_icon52, m.getIcon().resourceId);
		assertEquals(23.1324, map.getMapStatus().target.latitude, 1e-9);
		InfoWindow w = map.getShownInfoWindow();
		assertEquals(m.getPosition(), w.position);
		// Matching Tianhe and not matching Lujiazui proves the compare checks the drawn text.
		assertTrue(BMapUtil.getBitmapFromView(label(TIANHE)).sameAs(w.bitmap.bitmap));
		assertFalse(BMapUtil.getBitmapFromView(label(LUJIAZUI)).sameAs(w.bitmap.bitmap));

		// the phone moves and the user pans away; "locate me" shows the latest fix
		LocationClient.setDevicePosition(31.2397, 121.5055, "上海市", "上海市", "浦东新区", "世纪大道", "陆家嘴");
		// Panning and idling 5 seconds does not move the marker to the new device position on its
		// own.
		map.performMapMove(new LatLng(30, 120));
		idleFor(5);
		assertEquals(23.1324, marker(map).getPosition().latitude, 1e-9);
		// "Locate me" takes the new position, moves the marker and re-centres the map.
		a.requestLocClick(null);
		waitFor(() -> map.getShownInfoWindow() != null);
		assertEquals(31.2397, marker(map).getPosition().latitude, 1e-9);
		assertEquals(31.2397, map.getMapStatus().target.latitude, 1e-9);
		assertTrue(BMapUtil.getBitmapFromView(label(LUJIAZUI)).sameAs(map.getShownInfoWindow().bitmap.bitmap));

		// its menu opens the offline maps
		a.menu(null);
		// clickMenuItem returns true only if the screen handled the item.
		assertTrue(shadowOf(a).clickMenuItem(R.id.id_menu_map_offline));
		assertEquals(OfflineMapActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- 2. the truck's position ----

	@Test
	public void truckPositionIsPolledWithStatusColourAndAddress() {
		synchronized (server) {
			// gps 1 on the driver makes the location button open the truck screen.
			server.driver(TEL).addProperty("gps", 1);
		}
		onTruck(t -> t.addProperty("truckStatic", "B"));
		loggedIn();
		GpsLocationOverlayDemo a = fromHome(GpsLocationOverlayDemo.class);
		BaiduMap map = map(a);
		// the status and the first position come by two requests: wait for both on the marker
		waitFor(() -> TIANHE.equals(name(marker(map))) && map.getShownInfoWindow() != null
				&& marker(map).getIcon().resourceId == R.drawable.markerdrawable_b);
		Marker m = marker(map);
		// The truck's seeded position 23.135, 113.327 comes from the server, not the phone.
		assertEquals(23.135, m.getPosition().latitude, 1e-9);
		assertEquals(113.327, m.getPosition().longitude, 1e-9);
		assertEquals(R.drawable.markerdrawable_b, m.getIcon().resourceId);
		assertEquals(23.135, map.getMapStatus().target.latitude, 1e-9);

		// the truck reports another position; the next poll (10 s later) moves the marker
		assertEquals(0, JsonHelp.getInt(JsonHelp.newJson(HttpService.uploadGps(31.2397, 121.5055)), "code"));
		waitFor(() -> LUJIAZUI.equals(name(marker(map))));
		assertEquals(31.2397, marker(map).getPosition().latitude, 1e-9);

		// "locate me" re-centres on the truck after the user panned away
		map.performMapMove(new LatLng(30, 120));
		// Re-centring uses the last polled position, so it holds at once without waiting.
		a.requestLocClick(null);
		assertEquals(31.2397, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(31.2397, marker(map).getPosition().latitude, 1e-9);
	}

	@Test
	public void truckMarkerTakesTheColourOfEachStatus() {
		synchronized (server) {
			server.driver(TEL).addProperty("gps", 1);
		}
		loggedIn();
		String[] status = { "R", "D", "F" };
		int[] icon = { R.drawable.markerdrawable_r, R.drawable.markerdrawable_d, R.drawable.markerdrawable_f };
		for (int i = 0; i < status.length; i++) {
			String s = status[i];
			// Copied to an effectively final local so the lambda can use it.
			onTruck(t -> t.addProperty("truckStatic", s));
			ActivityController<GpsLocationOverlayDemo> c = Robolectric.buildActivity(GpsLocationOverlayDemo.class).setup();
			open = c;
			BaiduMap map = map(c.get());
			int want = icon[i];
			waitFor(() -> name(marker(map)) != null && marker(map).getIcon().resourceId == want);
			// Each screen is destroyed before the next is built, ending its poll thread so only
			// one screen draws.
			c.pause().stop().destroy();
			open = null;
		}
	}

	@Test
	public void truckPositionErrorReplyShowsNoMarker() {
		// Without gpsPosition the server's truck reply has no position, so the screen shows a
		// toast and no marker.
		onTruck(t -> t.remove("gpsPosition"));
		loggedIn();
		ActivityController<GpsLocationOverlayDemo> c = Robolectric.buildActivity(GpsLocationOverlayDemo.class).setup();
		open = c;
		waitForToast("GPS获取异常");
		assertTrue(map(c.get()).getOverlays().isEmpty());
		// no position yet: "locate me" says so and draws nothing
		ShadowToast.reset();
		c.get().requestLocClick(null);
		assertEquals("GPS获取异常", ShadowToast.getTextOfLatestToast());
		assertTrue(map(c.get()).getOverlays().isEmpty());
	}

	// ---- 3. offline maps ----

	private static String state(ListView list, int row) {
		// Builds the row view anew each time, so it reflects the adapter's current data.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.OfflineMapAdapter_size))
				.getText().toString();
	}

	private static void tap(ListView list, int row) {
		// The clicked position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void offlineMapIsDownloadedPausedResumedAndDeleted() {
		OfflineMapActivity a = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
		ListView hot = (ListView) a.findViewById(R.id.OfflineMapFragmentB_listview2);
		ListView all = (ListView) a.findViewById(R.id.OfflineMapFragmentB_listview3);
		// The hot list has four cities and the full list ten; row 0 is the same city in both, so
		// both show one download's progress.
		assertEquals(4, hot.getCount());
		assertEquals(10, all.getCount());
		assertEquals("未下载", state(hot, 0));

		// a tap starts the download; progress shows in both lists
		tap(hot, 0);
		assertEquals("未下载【正在下载】", state(hot, 0));
		// After one simulated second the download reads 20%.
		idleFor(1);
		assertEquals("20%【正在下载】", state(hot, 0));
		assertEquals("20%【正在下载】", state(all, 0));
		// a second tap pauses it: no progress while paused
		tap(all, 0);
		assertEquals("20%【等待下载】", state(hot, 0));
		idleFor(3);
		// The offline map's own record for city 101 still reads 20 after three paused seconds.
		assertEquals(20, new MKOfflineMap().getUpdateInfo(101).ratio);
		// a third tap resumes it until done; a downloaded city takes no more taps
		tap(hot, 0);
		idleFor(5);
		assertEquals("已下载", state(hot, 0));
		// A downloaded city's row is disabled, so it takes no more taps.
		assertFalse(hot.getAdapter().isEnabled(0));
		a.finish();

		// downloaded cities: a long press offers delete
		OfflineMapActivity b = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
		ListView done = (ListView) b.findViewById(R.id.OfflineMapFragmentA_listview);
		assertEquals(1, done.getCount());
		android.view.View row = done.getAdapter().getView(0, null, done);
		assertEquals("北京市", ((TextView) row.findViewById(R.id.OfflineMapAdapter_name)).getText().toString());
		assertEquals("已下载", ((TextView) row.findViewById(R.id.OfflineMapAdapter_size)).getText().toString());
		// The long-press listener is called directly; its dialog's delete button removes the city
		// and leaves no update info.
		done.getOnItemLongClickListener().onItemLongClick(done, row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.OfflinemaplistItemDialog_delete).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, done.getAdapter().getCount());
		assertNull(new MKOfflineMap().getAllUpdateInfo());
	}

	// ---- 4. position upload ----

	@Test
	public void positionIsUploadedAfterLoginAndStopsWithTheHomeScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Logging in through the launcher starts DriverService, whose first upload puts the device
		// position on the server.
		main.setName(TEL);
		main.setPwd(PWD);
		main.login(null);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent homeIntent = shadowOf(main).getNextStartedActivity();
		ServiceController<DriverService> service = startedService();
		waitFor(() -> "23.1324".equals(serverLat()));
		// Login saves an upload interval of 5 under GpsTime.
		assertEquals(5, SetupData.getSetupData(app).readInt("GpsTime"));
		// the server keeps it: the truck's position reply shows it
		JSONObject pos = JsonHelp.getJson(JsonHelp.getJson(JsonHelp.newJson(new HttpService().getGps()), "object"),
				"gpsPosition");
		assertEquals("113.3291", JsonHelp.getString(pos, "lng"));

		// leaving the home screen stops the service and its uploads
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
		// Destroying the home screen stops DriverService; destroying the service itself then
		// clears mLocClient.
		home.pause().stop().destroy();
		assertEquals(DriverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertNull(DriverService.mLocClient);
		LocationClient.setDevicePosition(31.2397, 121.5055, "上海市", "上海市", "浦东新区", "世纪大道", "陆家嘴");
		// Six simulated minutes pass the 5-minute interval, yet no upload runs and the server
		// keeps the old latitude.
		idleFor(6 * 60);
		assertFalse(uploading());
		assertEquals("23.1324", serverLat());
	}

	@Test
	public void uploadIntervalComesFromGpsTime() {
		loggedIn();
		// Saved before the service starts, so it uploads every 2 minutes.
		SetupData.getSetupData(app).saveInt("GpsTime", 2);
		DriverService.start(app, LoginService.gps);
		startedService();
		// Waits for the first upload to land and its thread to end, so later checks see only timed
		// uploads.
		waitFor(() -> "23.1324".equals(serverLat()) && !uploading());
		LocationClient.setDevicePosition(31.2397, 121.5055, "上海市", "上海市", "浦东新区", "世纪大道", "陆家嘴");
		// 119 seconds is one short of 2 × 60, so no upload yet.
		idleFor(119);
		assertFalse(uploading());
		assertEquals("23.1324", serverLat());
		// The last second reaches 120 and the next upload sends the new position.
		idleFor(1);
		waitFor(() -> "31.2397".equals(serverLat()));
	}

	@Test
	public void uploadLogsInAgainOnMinus2() {
		loggedIn();
		SetupData setup = SetupData.getSetupData(app);
		setup.save("LoginName", TEL);
		setup.save("LoginPwd", PWD);
		// An expired token makes the upload fail; with both credentials saved the service logs in
		// again, gets a new token and the upload lands.
		LoginService.accessToken = "expired";
		DriverService.start(app, LoginService.gps);
		startedService();
		waitFor(() -> "23.1324".equals(serverLat()));
		assertNotNull(LoginService.accessToken);
		assertFalse(LoginService.accessToken.isEmpty() || LoginService.accessToken.equals("expired"));

		// password not remembered: the failed login ends the attempt (no endless retry)
		setup.save("LoginPwd", "");
		LoginService.accessToken = "expired";
		LocationClient.setDevicePosition(31.2397, 121.5055, "上海市", "上海市", "浦东新区", "世纪大道", "陆家嘴");
		// Asks for a new location reading directly, which starts another upload attempt.
		DriverService.mLocClient.requestLocation();
		waitFor(() -> !uploading());
		assertEquals("expired", LoginService.accessToken);
		assertEquals("23.1324", serverLat());
	}
}
