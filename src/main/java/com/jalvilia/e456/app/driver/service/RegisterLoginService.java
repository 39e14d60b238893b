/*
 * Drives the register screen. It requests a captcha for a phone number, counts down on the captcha
 * button, and submits the registration, each through a background thread that reports to one
 * shared handler. The handler sorts messages by what into countdown ticks, the captcha request
 * result and the registration reply. A successful captcha request starts the countdown thread, and
 * a successful registration saves the reply through LoginService before notifying the activity.
 */
package com.jalvilia.e456.app.driver.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.RegisterLoginActivity;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.thread.CaptchaChangeButtonThread;
import com.jalvilia.e456.app.driver.thread.FindCaptchaThread;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

import org.json.JSONObject;

public class RegisterLoginService {
	private RegisterLoginActivity activity;

	public RegisterLoginService(RegisterLoginActivity activity) {
		this.activity = activity;
	}

	public void find() {
		String number = activity.getNumber();
		// A number rejected by IsNull, or one that is not exactly 11 characters long (such as a
		// 10-digit one), gets a toast and no request.
		if (IsNull.isNull(number) || number.length() != 11) {
			Toast.makeText(activity, R.string.numberError, Toast.LENGTH_SHORT)
					.show();
		} else {
			MyLog.log("number:" + number);
			DialogService.showWaitDialog(activity);
			new FindCaptchaThread(number, handler).start();
		}
	}

	public void register(String mobile, String vcode, String password,
			String qq, String driverName, String age, String cardNo,
			String driverLicense) {
		DialogService.showWaitDialog(activity);
		new RegisterThread(handler, mobile, vcode, password, qq, driverName, age,
				cardNo, driverLicense).start();
	}

	/**
	 * Its case labels must be distinct compile-time constants, so Register (14) cannot equal
	 * either of the two thread codes that share this switch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// captcha button countdown tick
			case CaptchaChangeButtonThread.ChangButton:
				int seconds = msg.arg1;
				handlerButtonText(seconds);
				break;
			// captcha request result
			case FindCaptchaThread.FindCaptcha:
				int code = msg.arg1;
				String errorMsg = (String) msg.obj;
				handler(code, errorMsg);
				break;

			case Register:
				String s = (String) msg.obj;
				handlerRegister(s);
				break;
			default:
				break;
			}
		}

		
	};
	
	private void handlerRegister(String s){
	DialogService.closeWaitDialog();
		
		JSONObject jo = JsonHelp.newJson(s);
		int code = JsonHelp.getInt(jo, "code");
		// On code 0 the whole reply string, not just one field, is passed to
		// LoginService.saveData.
		if (code == 0) {
			LoginService.saveData(s);
			activity.RegisterOk();
		} else {
			String errorMsg = JsonHelp.getString(jo, "errorMsg");
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void handlerButtonText(int seconds) {
		
		// Any value from 0 up is shown in parentheses and keeps the button disabled; for example,
		// 5 gives "(5)". A negative value restores the label and re-enables the button.
		if (seconds >= 0) {
			String text = "(" + seconds + ")";
			activity.setButtonText(text);
			activity.setButtonClickable(false);
		} else {
			activity.setButtonText(R.string.getCaptcha);
			activity.setButtonClickable(true);
		}
		
		
	}

	private void handler(int code, String errorMsg) {
		DialogService.closeWaitDialog();
		// Codes other than -1 and 0 only close the wait dialog.
		switch (code) {
		// request failed
		case -1:
			Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
			break;
		// captcha sent, start the countdown
		case 0:
			new CaptchaChangeButtonThread(handler).start();
			break;
		default:
			break;
		}

		
	}
	 public final static int Register = 14;
	class RegisterThread extends Thread {

		private String mobile;
		private String vcode;
		private String password;
		private String qq;
		private String driverName;

		private String age;
		private String cardNo;
		private String driverLicense;
		/**
		 * The handler is passed in rather than read from the outer field, so the reply goes to
		 * whichever handler the caller chose; register passes the service's own handler.
		 */
		private Handler handler;

		public RegisterThread(Handler handler, String mobile, String vcode,
				String password, String qq, String driverName, String age,
				String cardNo, String driverLicense) {
			super();

			this.handler = handler;
			this.mobile = mobile;
			this.vcode = vcode;
			this.password = password;
			this.qq = qq;
			this.driverName = driverName;
			this.age = age;
			this.cardNo = cardNo;
			this.driverLicense = driverLicense;
		}

		public void run() {
			super.run();
			String json = HttpService.register(mobile, vcode, password, qq,
					driverName, age, cardNo, driverLicense);
			MyLog.log("json:" + json);
			Message msg = handler.obtainMessage();
			msg.what = RegisterLoginService.Register;
			msg.obj = json;
			handler.sendMessage(msg);
		}
	}

}
