/*
 * Handles login for MainActivity: it fills the form from stored credentials, validates and sends a
 * login request on a worker thread, and on success stores the reply and credentials and starts the
 * heartbeat. SetupData holds the keys LoginName, LoginPwd and IsSavePass, which the constructor
 * reads, saveLoginName writes after a successful login and onDestroy updates from the save
 * checkbox.
 */
package com.jalvilia.e456.app.driver.service;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.MainActivity;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.sql.SetupData;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 登陆界面，所需要的的具体实现
 */
public class MainService {
	private MainActivity a;
	private String name;
	private String pwd;
	private SetupData setupData;
	private Gson gson;

	public MainService(MainActivity a) {
		this.a = a;
		gson = new Gson();
		setupData = SetupData.getSetupData(a);
		initData();
	}

	private void initData() {
		String name = setupData.read("LoginName");
		String pwd = setupData.read("LoginPwd");
		// The save box is always shown checked; the stored password fills the form only when
		// IsSavePass is true.
		a.isSave(true);
		a.setName(name);
		if (setupData.readBoolean("IsSavePass")) {
			a.setPwd(pwd);
		}
	}

	public void login() {
		name = a.getName();
		pwd = a.getPwd();
		// Name is checked before password, so with both empty only the noName toast appears.
		if (name == null || name.equals("")) {
			Toast.makeText(a, R.string.noName, Toast.LENGTH_SHORT).show();
		} else if (pwd == null || pwd.equals("")) {
			Toast.makeText(a, R.string.noPwd, Toast.LENGTH_SHORT).show();
		} else {
			DialogService.showWaitDialog(a);
			// LoginService gets the credentials before the request starts, whatever its outcome.
			LoginService.saveLoginData(name, pwd);
			new LoginThread(name, pwd, h).start();
		}
	}

	private Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message is taken as a login reply since no what code is checked, and the wait
			// dialog is closed on each one.
			String s = (String) msg.obj;
			DialogService.closeWaitDialog();
			handlerData(s);
		};
	};

	private void handlerData(String s) {
		if (IsNull.isNull(s)) {
			DialogService.getRetry(a, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retry goes through login(), so it reads the form again instead of reusing
					// the values just sent.
					login();
				}
			});
		} else {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				LoginService.saveData(s);
				// name and pwd are the values sent with this request, taken from the form or,
				// after autoLogin, from storage.
				a.startHeartbeatThread(name, pwd);
				saveLoginName();
				a.loginOk();
			} else {
				MyLog.log("此账号登陆不了的原因 : ::" + s);
				ErrorService.showError(a, s);
			}
		}
	}

	class LoginThread extends Thread {
		private String name;
		private String pwd;
		private Handler h;

		public LoginThread(String name, String pwd, Handler h) {
			this.name = name;
			this.pwd = pwd;
			this.h = h;
		}

		public void run() {
			super.run();
			String s = HttpService.login(name, pwd);
			Message msg = h.obtainMessage();
			msg.obj = s;
			h.sendMessage(msg);

		};
	}

	public void onDestroy() {
		boolean isSave = a.isSave();
		if (isSave) {
			setupData.saveboolean("IsSavePass", true);
		} else {
			setupData.saveboolean("IsSavePass", false);
			// Unchecking the box also clears the stored password.
			setupData.save("LoginPwd", "");
		}
	}

	private void saveLoginName() {
		String name = a.getName();
		String pwd = a.getPwd();
		setupData.save("LoginName", name);
		// The password is stored only when the save box is checked; otherwise an empty string is
		// stored.
		setupData.save("LoginPwd", a.isSave() ? pwd : "");
	}

	public boolean havePwd() {
		return setupData.readBoolean("IsSavePass");
	}

	/**
	 * Sends the stored name and password without the empty checks that login applies and without
	 * showing a wait dialog.
	 */
	public void autoLogin() {
		name = setupData.read("LoginName");
		pwd = setupData.read("LoginPwd");
		LoginService.saveLoginData(name, pwd);
		new LoginThread(name, pwd, h).start();
	}

}
