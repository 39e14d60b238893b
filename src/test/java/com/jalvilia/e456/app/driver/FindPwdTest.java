/*
 * Tests the forgotten-password screen opened from the login screen: asking for an SMS code,
 * resetting with it, the local field checks and a rejected code. The issued code is read back with
 * server.smsCode, and loginCode then shows which password the server accepts, 0 for accepted and
 * -1 for refused as the asserts use them.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.test.service.HttpService;

/** Resetting a forgotten password by SMS code, from the login screen. */
public class FindPwdTest extends ServerCase {

	/**
	 * Opens the screen the way the login screen does and fails if findPwd starts anything else.
	 */
	private FindPwdActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findPwd(null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FindPwdActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(FindPwdActivity.class, next).setup().get();
	}

	/**
	 * Fields in order: phone, SMS code, new password and its repeat; an empty string leaves that
	 * field blank.
	 */
	private static void fill(FindPwdActivity a, String tel, String code, String pwd, String pwd2) {
		((EditText) a.findViewById(R.id.editText)).setText(tel);
		((EditText) a.findViewById(R.id.captcha_editText)).setText(code);
		((EditText) a.findViewById(R.id.pwd_editText)).setText(pwd);
		((EditText) a.findViewById(R.id.pwd2_editText)).setText(pwd2);
	}

	@Test
	public void resetsThePasswordWithTheSmsCode() {
		FindPwdActivity a = open();
		fill(a, TEL, "", "", "");
		// find asks for the code with only the phone filled.
		a.find(null);
		waitForToast("获取验证码成功,30秒之内 发到手机");
		String code = server.smsCode(TEL);
		assertNotNull(code);

		fill(a, TEL, code, "654321", "654321");
		a.update(null);
		waitForToast("修改密码成功");
		// After the reset only the new password logs in.
		assertEquals(0, loginCode(TEL, "654321"));
		assertEquals(-1, loginCode(TEL, PWD));
	}

	@Test
	public void checksTheFieldsBeforeSending() {
		FindPwdActivity a = open();
		// A seven-digit phone is refused by both update and find while the other fields are set.
		fill(a, "1380000", "1", "a", "a");
		a.update(null);
		assertEquals(a.getString(R.string.numberError), ShadowToast.getTextOfLatestToast());
		a.find(null);
		assertEquals(a.getString(R.string.numberError), ShadowToast.getTextOfLatestToast());
		// Each empty field in turn, then mismatched passwords, gives its own message, read at once
		// with no wait.
		fill(a, TEL, "", "a", "a");
		a.update(null);
		assertEquals(a.getString(R.string.findPwd_Msg_1), ShadowToast.getTextOfLatestToast());
		fill(a, TEL, "1", "", "a");
		a.update(null);
		assertEquals(a.getString(R.string.findPwd_Msg_2), ShadowToast.getTextOfLatestToast());
		fill(a, TEL, "1", "a", "");
		a.update(null);
		assertEquals(a.getString(R.string.findPwd_Msg_3), ShadowToast.getTextOfLatestToast());
		fill(a, TEL, "1", "a", "b");
		a.update(null);
		assertEquals(a.getString(R.string.findPwd_Msg_4), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsTheServersErrorForAWrongCode() {
		FindPwdActivity a = open();
		fill(a, TEL, "", "", "");
		a.find(null);
		waitForToast("获取验证码成功,30秒之内 发到手机");
		// Picks a code that surely differs from the issued one, so the server must reject it.
		String wrong = server.smsCode(TEL).equals("000000") ? "111111" : "000000";
		fill(a, TEL, wrong, "654321", "654321");
		a.update(null);
		waitForToast("验证码不正确");
		// The old password still works after the rejected reset.
		assertEquals(0, loginCode(TEL, PWD));
	}

}
