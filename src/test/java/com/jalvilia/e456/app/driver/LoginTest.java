/*
 * Tests MainActivity's login: the fields it reads, what a login stores in LoginService's static
 * fields and in SetupData, and the home screen and DriverService it starts. Each test begins with
 * HomeActivity.isOn cleared, and started() waits for the asynchronous login to start its next
 * screen before taking that intent. The last test rebuilds MainActivity to check what it refills
 * and whether it logs in by itself.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.sql.SetupData;
import com.jalvilia.e456.app.driver.view.pulldown.PullDownView;
import com.jalvilia.test.service.DriverService;
import com.jalvilia.test.service.LoginService;

/** Logging in from the launcher screen (MainActivity): the home screen, the field checks, the remembered password. */
public class LoginTest extends ServerCase {

	@Before
	public void freshStart() {
		// HomeActivity.isOn is static, so it is cleared so that no earlier test's value carries
		// into this one.
		HomeActivity.isOn = false;
	}

	/**
	 * Fills the phone, password and remember checkbox as a user would before login.
	 */
	private static void type(MainActivity a, String tel, String pwd, boolean remember) {
		((EditText) a.findViewById(R.id.name_editText)).setText(tel);
		((EditText) a.findViewById(R.id.pwd_editText)).setText(pwd);
		((CheckBox) a.findViewById(R.id.checkBox)).setChecked(remember);
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the screen that the login starts. */
	private static Intent started(MainActivity a) {
		// The login reply arrives on another thread; peek leaves the intent queued so getNext can
		// take it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void logsInAndOpensTheHomeScreenWithTheInquiries() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(main, TEL, PWD, true);
		main.login(null);
		Intent next = started(main);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// A successful login finishes the launcher and stores the token and login id 1001 from the
		// reply.
		assertTrue(main.isFinishing());
		assertFalse(LoginService.accessToken.isEmpty());
		assertEquals("1001", LoginService.loginId);
		SetupData data = SetupData.getSetupData(main);
		// With remember checked, both credentials are saved in SetupData under LoginName and
		// LoginPwd.
		assertEquals(TEL, data.read("LoginName"));
		assertEquals(PWD, data.read("LoginPwd"));
		// the phone's position upload starts (the seed driver's gps is 0)
		Application app = RuntimeEnvironment.getApplication();
		// Login also starts DriverService and saves the driver's gps value under GpsType.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DriverService.class.getName(), service.getComponent().getClassName());
		assertEquals(0, data.readInt("GpsType", -1));

		// Built from the login's own intent, so the home screen gets its extras.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		LinearLayout lists = (LinearLayout) home.findViewById(R.id.listView_linearLayout);
		PullDownView inquiries = (PullDownView) lists.getChildAt(0);
		waitFor(() -> inquiries.getListView().getAdapter() != null);
		ListAdapter adapter = inquiries.getListView().getAdapter();
		// page 1: ten of the twelve seed inquiries and the "more" row
		assertEquals(11, adapter.getCount() - inquiries.getListView().getFooterViewsCount());
		// Builds row 0 directly from the adapter without laying out the list.
		TextView start = (TextView) adapter.getView(0, null, inquiries.getListView()).findViewById(R.id.startPoint);
		assertEquals("广州市天河区", start.getText().toString());
	}

	@Test
	public void emptyPhoneOrPasswordShowsItsMessage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// An empty phone fails the local check and shows noName at once with no request.
		type(main, "", PWD, true);
		main.login(null);
		assertEquals(main.getString(R.string.noName), ShadowToast.getTextOfLatestToast());
		type(main, TEL, "", true);
		main.login(null);
		assertEquals(main.getString(R.string.noPwd), ShadowToast.getTextOfLatestToast());
		// After idling, no screen has started and LoginService.name is still null, so nothing was
		// sent.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(LoginService.name);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A wrong password shows the server's message, leaves the launcher open and stores no
		// token or login name.
		type(main, TEL, "654321", true);
		main.login(null);
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
		assertEquals("", LoginService.accessToken);
		assertEquals("", SetupData.getSetupData(main).read("LoginName"));
	}

	@Test
	public void reopeningFillsTheRememberedFieldsAndLogsInByItself() {
		// not remembered: the phone comes back, the password does not, nothing logs in
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		type(first.get(), TEL, PWD, false);
		first.get().login(null);
		started(first.get());
		// The first screen is destroyed before the second is built, as on a real reopen.
		first.pause().stop().destroy();
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity again = second.get();
		// Without remember only the phone comes back; the password is empty and nothing logs in.
		assertEquals(TEL, text(again, R.id.name_editText));
		assertEquals("", text(again, R.id.pwd_editText));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(again).getNextStartedActivity());

		// remembered: a new start of the app fills both fields and logs in with them
		type(again, TEL, PWD, true);
		again.login(null);
		started(again);
		second.pause().stop().destroy();
		// Clearing the LoginService fields as a new process would have them shows that the token
		// and credentials come from the automatic login.
		LoginService.accessToken = "";
		LoginService.name = null;
		LoginService.pwd = null;
		MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(TEL, text(reopened, R.id.name_editText));
		assertEquals(PWD, text(reopened, R.id.pwd_editText));
		// A screen opened with both remembered fields logs in by itself and starts the home
		// screen.
		Intent next = started(reopened);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(LoginService.accessToken.isEmpty());
		// the automatic login keeps the credentials for a later re-login
		assertEquals(TEL, LoginService.name);
		assertEquals(PWD, LoginService.pwd);
	}

}
