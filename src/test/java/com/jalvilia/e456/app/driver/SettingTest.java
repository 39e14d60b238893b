/*
 * Drives the settings screen with Robolectric against the server that ServerCase starts. Each test
 * logs in, builds HomeActivity, calls its settings handler and builds SettingActivity from the
 * intent that home started. Results are checked in three places: the values stored in SetupData,
 * what the screen shows when rebuilt from the same intent, and the server's own state, such as the
 * truck's latitude or the status code a session call returns. Position tests set the device
 * position on LocationClient and advance the main looper's clock so that timed fixes fire. The
 * reset step undoes that position, the position service and the gps flag.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.sql.SetupData;
import com.jalvilia.test.service.DriverService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

/** The settings screen, opened from the home screen: interval, sound and vibration, pages, log out. */
public class SettingTest extends ServerCase {

	/**
	 * Kept so the log-out and back tests can deliver the settings screen's result to the same home
	 * screen that started it.
	 */
	private HomeActivity home;
	/**
	 * Kept so a test can build the settings screen again from the same intent and see which
	 * choices were stored.
	 */
	private Intent toSetting;

	@Before
	public void logIn() {
		HomeActivity.isOn = false;
		// Stops any position service left running, so the next login starts without one.
		DriverService.stop();
		LoginService.saveData(HttpService.login(TEL, PWD));
		LoginService.saveLoginData(TEL, PWD);
	}

	/**
	 * Runs before ServerCase.stopServer. Clearing the device position makes later fixes fail, with
	 * no coordinates. Setting gps back to 0 undoes the test that sets it to 1.
	 */
	@After
	public void reset() {
		DriverService.stop();
		LocationClient.clearDevicePosition();
		HomeActivity.isOn = false;
		LoginService.gps = 0;
	}

	private SettingActivity settings() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Passes null for the clicked view, as the click handlers here never read it. The assert
		// then checks that home really started SettingActivity.
		home.setting(null);
		toSetting = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), toSetting.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
	}

	private static SetupData setup() {
		// Reads through the application context, so it sees the same values the screens write.
		return SetupData.getSetupData(RuntimeEnvironment.getApplication());
	}

	/** The latitude of the truck's position on the server. */
	private String lat() {
		// Follows the server's record for this driver, then truck, gpsPosition and lat. It
		// compares as a string, so a test waits for "30.1", not a double.
		return server.driver(TEL).getAsJsonObject("truck").getAsJsonObject("gpsPosition").get("lat").getAsString();
	}

	private static void device(double lat, double lng) {
		// Every fix that LocationClient delivers from now on reports this point, with a radius of
		// 20, until reset clears it.
		LocationClient.setDevicePosition(lat, lng, "湖北省", "武汉市", "洪山区", "光谷大道", "光谷");
	}

	/** A push as the push service delivers it. */
	private static void push(String message) {
		// Builds the broadcast the push receiver handles: the message, a title, and an extra JSON
		// carrying a type and a referId.
		Intent in = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		in.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		in.putExtra(JPushInterface.EXTRA_TITLE, "通知");
		in.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"DD\",\"referId\":\"6001\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(in);
		// Idling runs the receiver now, so its notification and vibration exist before the caller
		// checks them.
		ShadowLooper.idleMainLooper();
	}

	/** Whether a shown TextView of the screen holds the text. */
	private static boolean shows(View v, String text) {
		// A depth-first search. isShown is false if this view or any ancestor is hidden, so text
		// in a hidden row does not count.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Activity open(Activity from, Class<? extends Activity> cls) {
		// getNextStartedActivity removes the intent it returns, so call this once after each
		// action that starts a screen.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	// ---- jobs ----

	@Test
	public void appliesAnotherUploadInterval() {
		// the position service runs as after a login with gps 0, every 5 minutes by default
		device(30.1, 114.1);
		// Starts the position service directly, with start id 1. Idling runs the first fix that
		// LocationClient.start posts.
		Robolectric.buildService(DriverService.class, new Intent()).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		waitFor(() -> "30.1".equals(lat()));

		SettingActivity s = settings();
		assertEquals(View.VISIBLE, s.findViewById(R.id.gps_linearLayout).getVisibility());
		assertEquals("5分钟", text(s, R.id.gps_textView));
		s.gpsTime(null);
		Intent toSelect = shadowOf(s).getNextStartedActivity();
		SelectDataActivity select = Robolectric.buildActivity(SelectDataActivity.class, toSelect).setup().get();
		ListView choices = (ListView) select.findViewById(R.id.select_data_listView);
		assertEquals("1分钟", choices.getAdapter().getItem(0));
		choices.performItemClick(null, 0, 0);
		shadowOf(s).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("1分钟", text(s, R.id.gps_textView));
		// Picking row 0 stores the interval in minutes, so "1分钟" becomes 1.
		assertEquals(1, setup().readInt("GpsTime"));

		// the fix already due comes after 5 minutes, then one every minute
		device(30.2, 114.2);
		// The next fix was posted with the old 5-minute span, and a new option only applies from
		// the fix after it. That is why the clock moves 5 minutes first and only then 1 minute.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		waitFor(() -> "30.2".equals(lat()));
		device(30.3, 114.3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		waitFor(() -> "30.3".equals(lat()));

		// kept: the screen opened again shows it
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
		assertEquals("1分钟", text(again, R.id.gps_textView));
	}

	@Test
	public void turnsSoundAndVibrationOffForTheNextNotice() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		SettingActivity s = settings();
		ToggleButton sound = (ToggleButton) s.findViewById(R.id.button1);
		ToggleButton shock = (ToggleButton) s.findViewById(R.id.button2);
		assertTrue(sound.isChecked());
		assertTrue(shock.isChecked());

		push("有新订单");
		// Both pushes use notification id 1, so the second replaces the first, and
		// getNotification(1) reads the latest one.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("有新订单", n.tickerText);
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		assertTrue(shadowOf(vibrator).isVibrating());
		// After a second of looper time the vibration has ended, so the later assertFalse shows
		// that no new vibration started, not that an old one ran out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shadowOf(vibrator).isVibrating());

		// Each click turns its toggle off, and the switch is stored at once as Sound and Shock.
		sound.performClick();
		shock.performClick();
		assertFalse(setup().readBoolean("Sound", true));
		assertFalse(setup().readBoolean("Shock", true));
		push("订单已更新");
		n = shadowOf(nm).getNotification(1);
		assertEquals("订单已更新", n.tickerText);
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertFalse(shadowOf(vibrator).isVibrating());

		// Rebuilt from the same intent, the toggles read the stored false values.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.button1)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.button2)).isChecked());
	}

	@Test
	public void opensEachPage() {
		SettingActivity s = settings();
		s.about(null);
		Activity about = open(s, AboutActivity.class);
		assertTrue(shows(about.getWindow().getDecorView(), about.getString(R.string.about5)));
		assertTrue(shows(about.getWindow().getDecorView(), about.getString(R.string.about6)));
		s.preferential(null);
		Activity offers = open(s, PreferentialActivity.class);
		assertTrue(shows(offers.getWindow().getDecorView(), offers.getString(R.string.preferential0)));
		assertTrue(shows(offers.getWindow().getDecorView(), offers.getString(R.string.preferential1)));
		s.changePwd(null);
		// isFinishing being false means each page stays open after setup.
		assertFalse(open(s, ChangePwdActivity.class).isFinishing());
		s.carInfo(null);
		assertFalse(open(s, CarInfoMangerActivity.class).isFinishing());
	}

	@Test
	public void logsOutToTheLoginScreen() {
		// Seeds a saved password so the test can see log-out clear it.
		setup().saveboolean("IsSavePass", true);
		setup().save("LoginPwd", PWD);
		SettingActivity s = settings();
		s.switchAccount(null);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertFalse(setup().readBoolean("IsSavePass"));
		assertEquals("", setup().read("LoginPwd"));
		// the session ends on the server
		waitFor(() -> JsonHelp.getInt(JsonHelp.newJson(HttpService.getCarStatus()), "code") == -2);
		// Handing RESULT_OK to home makes it finish, clear isOn and start MainActivity, the login
		// screen.
		shadowOf(home).receiveResult(toSetting, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertTrue(home.isFinishing());
		assertFalse(HomeActivity.isOn);
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- rules ----

	@Test
	public void leavingWithoutLoggingOutKeepsTheHomeScreen() {
		// The same seed as the log-out test, so the values still being there shows that back
		// leaves them alone.
		setup().saveboolean("IsSavePass", true);
		setup().save("LoginPwd", PWD);
		SettingActivity s = settings();
		s.back(null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
		shadowOf(home).receiveResult(toSetting, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertFalse(home.isFinishing());
		assertTrue(HomeActivity.isOn);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(setup().readBoolean("IsSavePass"));
		assertEquals(PWD, setup().read("LoginPwd"));
		// Code 0 from the status call shows the session is still valid on the server.
		assertEquals(0, JsonHelp.getInt(JsonHelp.newJson(HttpService.getCarStatus()), "code"));
	}

	@Test
	public void hidesTheIntervalWhenTheTruckReportsItsOwnPosition() {
		// Set before the screen is built, since the interval row's visibility is decided during
		// setup.
		LoginService.gps = 1;
		SettingActivity s = settings();
		assertEquals(View.GONE, s.findViewById(R.id.gps_linearLayout).getVisibility());
	}
}
