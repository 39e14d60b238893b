/*
 * Robolectric tests that drive the account screens against the test server from ServerCase. Each
 * test checks what the screens do (started intents, toasts, dialogs) and what the server stores.
 * Screens are chained: next takes each started Intent, open builds its target and checks the
 * target class, and receiveResult hands back the results of child screens. Static state is cleared
 * before each test so it does not carry over between tests: HomeActivity.isOn, DownboxService's
 * brand and description fields, and the HeartbeatService instance. The heartbeat thread is stopped
 * after each test.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvilia.e456.app.driver.bin.RegisterLoginBin;
import com.jalvilia.e456.app.driver.bin.RegisterPeopleBin;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.PhotoHelp;
import com.jalvilia.e456.app.driver.sql.SetupData;
import com.jalvilia.e456.app.driver.view.MyDialog;
import com.jalvilia.test.service.DownboxService;
import com.jalvilia.test.service.DriverService;
import com.jalvilia.test.service.HeartbeatService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

/** Account jobs: register in four steps, change the password, log out, stay logged in (re-login on -2, heartbeat). */
public class AccountTest extends ServerCase {

	/**
	 * Phone for the new registration, which the server must not know yet.
	 */
	private static final String NEW_TEL = "13900000009";
	/**
	 * ID card number that the server already holds, so step one refuses it.
	 */
	private static final String SEED_CARD = "440106198001011234";

	@Before
	public void freshStart() throws Exception {
		HomeActivity.isOn = false;
		DownboxService.truckBrands = null;
		DownboxService.truckDescriptions = null;
		resetHeartbeat();
	}

	@After
	public void stopHeartbeat() throws Exception {
		// Stops the heartbeat thread before the instance is dropped, so a running one does not
		// continue into the next test.
		HeartbeatService.getBin(RuntimeEnvironment.getApplication()).closeHeartThead();
		resetHeartbeat();
	}

	/** HeartbeatService keeps one instance in a static field; each test starts without one. */
	private static void resetHeartbeat() throws Exception {
		// The field is private, so reflection is the only way to null it between tests.
		Field instance = HeartbeatService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	// ---- helpers ----

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Waits for the next screen the activity starts and returns its Intent. */
	private static Intent next(Activity a) {
		// The next screen may start only after a server reply, so this waits. peek leaves the
		// Intent queued, so the get below takes the same one.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, Intent in) {
		// Fails at once if the screen started some other activity than the one expected.
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/** Taps a row of the SelectDataActivity that the activity has just started, and hands its result back. */
	private static void pick(Activity a, int row) {
		// Row counts from 0. The clicked row sets the selector's result, which goes back to the
		// caller together with the original request Intent.
		Intent in = next(a);
		SelectDataActivity s = open(SelectDataActivity.class, in);
		((ListView) s.findViewById(R.id.select_data_listView)).performItemClick(null, row, 0);
		ShadowActivity r = shadowOf(s);
		shadowOf(a).receiveResult(in, r.getResultCode(), r.getResultIntent());
	}

	private static int heartCode() {
		// Sends a heartbeat with the current session. The code is 0 while the session lives and -2
		// once the server has ended it, as the tests below check.
		return JsonHelp.getInt(JsonHelp.newJson(HttpService.heart()), "code");
	}

	/** Logs the seed driver in through the login screen, "remember" ticked; returns the home screen's Intent. */
	private static Intent login(MainActivity main) {
		set(main, R.id.name_editText, TEL);
		set(main, R.id.pwd_editText, PWD);
		((CheckBox) main.findViewById(R.id.checkBox)).setChecked(true);
		// Onclick handlers are called with a null View throughout these tests.
		main.login(null);
		return next(main);
	}

	private static HomeActivity home() {
		return open(HomeActivity.class, login(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}

	/** The user menu of the home screen, once the truck state has come. */
	private static MyDialog userMenu(HomeActivity home) {
		home.changeUser(null);
		// The menu appears only after the truck state has come back, so this polls for it.
		waitFor(() -> menu() != null);
		return menu();
	}

	private static MyDialog menu() {
		// First MyDialog still showing, or null once all are dismissed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MyDialog && d.isShowing()) {
				return (MyDialog) d;
			}
		}
		return null;
	}

	/** Plays the camera or the gallery: writes a small picture at the path. */
	private static void picture(String path) throws Exception {
		File f = new File(path);
		// The photo or cache directory may not exist yet.
		f.getParentFile().mkdirs();
		// A 40 by 30 black JPEG, enough for the screen to show and upload.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	// ---- register ----

	@Test
	public void registersInFourStepsAndTheNewDriverLogsIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.register(null);
		RegisterAgreementActivity agreement = open(RegisterAgreementActivity.class, next(main));
		// The agreement text loads asynchronously, so its heading is awaited before ticking the
		// box.
		waitFor(() -> text(agreement, R.id.register_textView).startsWith("司机注册协议"));
		((CheckBox) agreement.findViewById(R.id.checkBox)).setChecked(true);
		agreement.next(null);

		// step 1: phone and SMS code, password, name, user name, ID card, licence
		RegisterLoginActivity step1 = open(RegisterLoginActivity.class, next(agreement));
		set(step1, R.id.editText_1, NEW_TEL);
		step1.find(null);
		Button send = (Button) step1.findViewById(R.id.button_1);
		// The send button shows a bracketed countdown and is not clickable while it runs, which
		// shows the SMS request went out.
		waitFor(() -> send.getText().toString().startsWith("("));
		assertFalse(send.isClickable());
		set(step1, R.id.editText_2, server.smsCode(NEW_TEL));
		set(step1, R.id.editText_3, "abc123");
		set(step1, R.id.editText_4, "abc123");
		set(step1, R.id.editText_5, "李四");
		set(step1, R.id.editText_6, "lisi");
		set(step1, R.id.editText_7, "420106199001011234");
		// Typing the ID card also fills the licence field with it, and the line below overrides
		// that.
		assertEquals("420106199001011234", text(step1, R.id.editText_8));
		set(step1, R.id.editText_8, "B2-420106");
		step1.next(null);

		// step 2: sex from the list, QQ, direction
		RegisterPeopleActivity step2 = open(RegisterPeopleActivity.class, next(step1));
		assertEquals("李四", text(step2, R.id.textView_1));
		step2.selectData(null);
		// Row 1 of the sex list is 女, as the next assert shows.
		pick(step2, 1);
		assertEquals("女", text(step2, R.id.textView));
		set(step2, R.id.editText_1, "87654321");
		set(step2, R.id.editText_2, "武汉-广州");
		step2.next(null);

		// step 3: the truck, dates from the wheels, brand and type from the server's lists
		RegisterCarActivity step3 = open(RegisterCarActivity.class, next(step2));
		set(step3, R.id.editText_2, "鄂A54321");
		step3.getCarDate(null);
		Intent dateIn = next(step3);
		GetDateActivity date = open(GetDateActivity.class, dateIn);
		// The date wheels are confirmed without changes, which gives January 1 of the current
		// year, as asserted below.
		date.confirm(null);
		shadowOf(step3).receiveResult(dateIn, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
		String year = Calendar.getInstance().get(Calendar.YEAR) + "-01-01";
		assertEquals(year, text(step3, R.id.textView_3));
		step3.getPlateDate(null);
		// Hands a fixed date back directly instead of going through the wheel screen. Month 3 and
		// day 10 become 2015-03-10 on the server.
		shadowOf(step3).receiveResult(next(step3), Activity.RESULT_OK,
				new Intent().putExtra("y", 2015).putExtra("m", 3).putExtra("d", 10));
		step3.selectBrandData(null);
		// Brand row 1 and type row 2 turn out as 东风 and 高栏车 in the server's checks below.
		pick(step3, 1);
		step3.selectModelsData(null);
		pick(step3, 2);
		set(step3, R.id.editText_8, "7.6");
		set(step3, R.id.editText_11, "新车");
		set(step3, R.id.editText_13, "10");
		set(step3, R.id.editText_16, "武汉市 洪山区");
		step3.next(null);
		// Step three asks for confirmation before moving on.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued by the dialog's click before looking for the next screen.
		ShadowLooper.idleMainLooper();

		// step 4: four photos, from the camera and from the gallery, uploaded with the new session
		RegisterProofActivity step4 = open(RegisterProofActivity.class, next(step3));
		int[] names = { R.string.proofStr1, R.string.proofStr2, R.string.proofStr3, R.string.proofStr4 };
		int[] images = { R.id.imageView_1, R.id.imageView_2, R.id.imageView_3, R.id.imageView_4 };
		Runnable[] slots = { () -> step4.upload1(null), () -> step4.upload2(null), () -> step4.upload3(null),
				() -> step4.upload4(null) };
		// Even slots use the camera (row 0) and odd slots the gallery (row 1). The camera path
		// writes PhotoHelp.strImgPath and returns no data. The gallery path returns its file in
		// the SelectImagePath extra.
		for (int i = 0; i < 4; i++) {
			slots[i].run();
			pick(step4, i % 2);
			Intent in = next(step4);
			if (i % 2 == 0) {
				picture(PhotoHelp.strImgPath);
				shadowOf(step4).receiveResult(in, Activity.RESULT_OK, null);
			} else {
				String path = new File(step4.getCacheDir(), "gallery" + i + ".jpg").getPath();
				picture(path);
				shadowOf(step4).receiveResult(in, Activity.RESULT_OK, new Intent().putExtra("SelectImagePath", path));
			}
			View image = step4.findViewById(images[i]);
			waitFor(() -> image.getVisibility() == View.VISIBLE);
			// Each photo must reach the server under the new phone and the slot's name.
			assertNotNull(server.file(NEW_TEL, step4.getString(names[i])));
		}
		step4.next(null);
		assertEquals("注册完成,请登录", ShadowToast.getTextOfLatestToast());
		// The last step closes itself and tells the user to log in.
		assertTrue(step4.isFinishing());

		// the server holds all four steps
		JsonObject acc = server.driver(NEW_TEL);
		assertEquals("lisi", acc.get("username").getAsString());
		JsonObject driver = acc.getAsJsonObject("driver");
		assertEquals("李四", driver.get("driverName").getAsString());
		assertEquals("420106199001011234", driver.get("cardNo").getAsString());
		assertEquals("B2-420106", driver.get("driverLicense").getAsString());
		assertEquals("女", driver.get("age").getAsString());
		assertEquals("87654321", driver.get("qq").getAsString());
		assertEquals("武汉-广州", driver.get("intendedDirection").getAsString());
		JsonObject truck = acc.getAsJsonObject("truck");
		assertEquals("鄂A54321", truck.get("truckNo").getAsString());
		assertEquals(year, truck.get("truckPayTime").getAsString());
		assertEquals("2015-03-10", truck.get("licensePlateTime").getAsString());
		assertEquals("东风", truck.get("truckBrand").getAsString());
		assertEquals("高栏车", truck.get("truckDescription").getAsString());
		assertEquals("7.6", truck.get("truckLength").getAsString());
		assertEquals("10", truck.get("towWeight").getAsString());
		assertEquals("新车", truck.get("carDescriptionDetail").getAsString());

		// the new driver logs in with the registered phone and password
		LoginService.accessToken = "";
		// The session left by registration has been cleared, so this is a fresh login with the new
		// account.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		set(again, R.id.name_editText, NEW_TEL);
		set(again, R.id.pwd_editText, "abc123");
		again.login(null);
		assertEquals(HomeActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void eachRegistrationStepChecksItsFields() {
		RegisterAgreementActivity agreement = Robolectric.buildActivity(RegisterAgreementActivity.class).setup().get();
		agreement.next(null);
		assertEquals(agreement.getString(R.string.noAgreement), ShadowToast.getTextOfLatestToast());

		RegisterLoginActivity step1 = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
		set(step1, R.id.editText_1, "1390000");
		step1.find(null);
		assertEquals(step1.getString(R.string.numberError), ShadowToast.getTextOfLatestToast());
		String[] full = { NEW_TEL, "123456", "abc123", "abc123", "李四", "lisi", "420106199001011234", "B2-420106" };
		int[] ids = { R.id.editText_1, R.id.editText_2, R.id.editText_3, R.id.editText_4, R.id.editText_5,
				R.id.editText_6, R.id.editText_7, R.id.editText_8 };
		int[] messages = { R.string.r_login_e_1, R.string.r_login_e_2, R.string.r_login_e_3, R.string.r_login_e_4,
				R.string.r_login_e_5, R.string.r_login_e_6, R.string.r_login_e_7, R.string.r_login_e_8 };
		// Blanks one field at a time and fills all the others, so each r_login_e message is tied
		// to its field in order.
		for (int empty = 0; empty < ids.length; empty++) {
			for (int i = 0; i < ids.length; i++) {
				set(step1, ids[i], i == empty ? "" : full[i]);
			}
			step1.next(null);
			assertEquals(step1.getString(messages[empty]), ShadowToast.getTextOfLatestToast());
		}
		for (int i = 0; i < ids.length; i++) {
			set(step1, ids[i], full[i]);
		}
		set(step1, R.id.editText_4, "abc124");
		// Confirm password differs from the new one by one character.
		step1.next(null);
		assertEquals(step1.getString(R.string.r_login_e_9), ShadowToast.getTextOfLatestToast());

		// Step two is entered with a hand-built step-one bin, which skips step one.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RegisterPeopleActivity.class)
				.putExtra("RegisterLoginBin", new RegisterLoginBin(NEW_TEL, "1", "a", "a", "李四", "lisi", "4201", "4201", ""));
		RegisterPeopleActivity step2 = Robolectric.buildActivity(RegisterPeopleActivity.class, in).setup().get();
		step2.next(null);
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

		in = new Intent(in).setClass(RuntimeEnvironment.getApplication(), RegisterCarActivity.class)
				.putExtra("RegisterPeopleBin", new RegisterPeopleBin("", "男", ""));
		// Step three starts with step one's bin and a step-two bin with sex filled and the other
		// fields empty.
		RegisterCarActivity step3 = Robolectric.buildActivity(RegisterCarActivity.class, in).setup().get();
		step3.next(null);
		assertEquals("请输入车牌", ShadowToast.getTextOfLatestToast());
		set(step3, R.id.editText_2, "鄂A54321");
		step3.next(null);
		assertEquals("请输入车厢长度", ShadowToast.getTextOfLatestToast());
		set(step3, R.id.editText_8, "7.6");
		step3.next(null);
		assertEquals("请输入吨位", ShadowToast.getTextOfLatestToast());

		// Lets queued work run, then checks that no step moved on and nothing was registered.
		ShadowLooper.idleMainLooper();
		for (Activity a : new Activity[] { agreement, step1, step2, step3 }) {
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		assertNull(server.driver(NEW_TEL));
	}

	@Test
	public void stepOneRefusesARegisteredPhoneOrCardAndAWrongCode() {
		RegisterLoginActivity step1 = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
		set(step1, R.id.editText_1, TEL);
		step1.find(null);
		waitForToast("该手机号已注册");
		// A phone that is already registered gets no SMS code.
		assertNull(server.smsCode(TEL));

		set(step1, R.id.editText_1, NEW_TEL);
		step1.find(null);
		waitFor(() -> server.smsCode(NEW_TEL) != null);
		String code = server.smsCode(NEW_TEL);
		String[] fields = { NEW_TEL, code, "abc123", "abc123", "李四", "lisi", SEED_CARD, "B2-420106" };
		int[] ids = { R.id.editText_1, R.id.editText_2, R.id.editText_3, R.id.editText_4, R.id.editText_5,
				R.id.editText_6, R.id.editText_7, R.id.editText_8 };
		for (int i = 0; i < ids.length; i++) {
			set(step1, ids[i], fields[i]);
		}
		step1.next(null);
		waitForToast("该身份证已注册，请重新输入");
		// The refused card is cleared for re-entry.
		assertEquals("", text(step1, R.id.editText_7));

		set(step1, R.id.editText_7, "420106199001011234");
		set(step1, R.id.editText_2, code.equals("000000") ? "111111" : "000000");
		// The card is now valid and the code differs from the one sent, so only the code check can
		// fail.
		step1.next(null);
		waitForToast("验证码不正确，请重新输入");
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(step1).getNextStartedActivity());
		assertFalse(step1.isFinishing());
	}

	// ---- change the password ----

	@Test
	public void changesThePasswordFromTheSettings() {
		HomeActivity home = home();
		home.setting(null);
		SettingActivity setting = open(SettingActivity.class, next(home));
		setting.changePwd(null);
		Intent toChange = next(setting);
		ChangePwdActivity change = open(ChangePwdActivity.class, toChange);
		set(change, R.id.old_editText, PWD);
		set(change, R.id.new_editText, "654321");
		set(change, R.id.r_editText, "654321");
		change.change(null);
		waitForToast("修改成功");
		assertTrue(change.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		// The change screen's OK is handed back to settings, which then finishes with OK too.
		shadowOf(setting).receiveResult(toChange, Activity.RESULT_OK, null);
		assertTrue(setting.isFinishing());// back to the login screen, to log in with the new password
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		// loginCode gives 0 for the right password and -1 for a wrong one.
		assertEquals(0, loginCode(TEL, "654321"));
		assertEquals(-1, loginCode(TEL, PWD));
	}

	@Test
	public void aWrongOldPasswordChangesNothing() {
		// Gives the change screen a session directly, without the login screen.
		LoginService.saveData(HttpService.login(TEL, PWD));
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		set(change, R.id.old_editText, "");
		set(change, R.id.new_editText, "654321");
		set(change, R.id.r_editText, "654321");
		change.change(null);
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		set(change, R.id.old_editText, "111111");
		set(change, R.id.r_editText, "654322");
		change.change(null);
		assertEquals("新密码和重复密码不同", ShadowToast.getTextOfLatestToast());
		set(change, R.id.r_editText, "654321");
		change.change(null);
		waitForToast("原密码错误");
		assertFalse(change.isFinishing());
		// After the refused change the old password still works and the new one does not.
		assertEquals(0, loginCode(TEL, PWD));
		assertEquals(-1, loginCode(TEL, "654321"));
	}

	// ---- log out ----

	@Test
	public void logsOutFromTheUserMenu() {
		HomeActivity home = home();
		String token = LoginService.accessToken;
		userMenu(home).findViewById(R.id.Account_linearLayout).performClick();
		ShadowLooper.idleMainLooper();
		Intent in = next(home);
		assertTrue(home.isFinishing());
		// The remember flag is cleared, so the app will not log in by itself.
		assertFalse(SetupData.getSetupData(home).readBoolean("IsSavePass"));
		// the session ends on the server
		waitFor(() -> heartCode() == -2);
		// Only the server ends the session; the app keeps its token.
		assertEquals(token, LoginService.accessToken);

		// the login screen keeps the phone, not the password, and does not log in by itself,
		// also when the app is started again later
		ActivityController<MainActivity> login = Robolectric.buildActivity(MainActivity.class, in).setup();
		assertEquals(TEL, text(login.get(), R.id.name_editText));
		assertEquals("", text(login.get(), R.id.pwd_editText));
		// Destroyed before a new start, as when the app is reopened.
		login.pause().stop().destroy();
		MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("", text(reopened, R.id.pwd_editText));
		// Runs pending tasks, so an automatic login would have started an activity by now.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(login.get()).getNextStartedActivity());
		assertNull(shadowOf(reopened).getNextStartedActivity());
	}

	// ---- stay logged in ----

	@Test
	public void anExpiredSessionLogsInAgainAndTheActionCanBeRepeated() {
		HomeActivity home = home();
		String token = LoginService.accessToken;
		// Ends the session on the server only, so the app still holds the old token.
		HttpService.out();
		assertEquals(-2, heartCode());
		// The action meets -2 and logs in again instead of opening the menu.
		home.changeUser(null);
		waitForToast("正在重新登录,请稍候....");
		waitFor(() -> !LoginService.accessToken.equals(token));
		assertEquals(0, heartCode());
		assertNull(menu());
		// the user taps again: the menu now opens
		assertNotNull(userMenu(home));
	}

	@Test
	public void theHeartbeatLogsInAgainWhenTheSessionEnds() throws Exception {
		// a driver whose truck has its own GPS: the login starts the heartbeat instead of the position upload
		server.driver(TEL).addProperty("gps", 1);
		Application app = RuntimeEnvironment.getApplication();
		// the heartbeat's period (threadSleepTime, a minute) shortened for the test
		Resources res = app.getResources();
		// Returns 100 for threadSleepTime and every other string unchanged.
		Resources fast = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == R.string.threadSleepTime ? "100" : super.getString(id);
			}
		};
		// First getBin after freshStart's reset, so the instance it builds reads the short period.
		HeartbeatService.getBin(new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return fast;
			}
		});
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main);
		assertEquals(1, LoginService.gps);
		// The login started DriverService. Its intent is taken so the test can run the service
		// itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(1, SetupData.getSetupData(app).readInt("GpsType"));
		Robolectric.buildService(DriverService.class, service).create().startCommand(0, 1);
		// With GpsType 1 the service sets up no location client.
		assertNull(DriverService.mLocClient);

		String token = LoginService.accessToken;
		// No user action follows, so only the heartbeat can notice the -2 and log in again.
		HttpService.out();
		waitFor(() -> !LoginService.accessToken.equals(token));
		assertEquals(0, heartCode());
	}

}
