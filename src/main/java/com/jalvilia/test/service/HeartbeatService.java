/*
 * Keeps one background thread that posts a heartbeat at a fixed pause while login is active, and
 * logs in again with the stored name and password when the server answers code -2. One shared
 * instance holds the thread and the loginRun flag. startHeartThead replaces the thread unless a
 * live one is already running. closeHeartThead clears the flag and interrupts the sleep so the
 * loop ends.
 */
package com.jalvilia.test.service;

import android.content.Context;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.sql.SetupData;

import org.json.JSONObject;

public class HeartbeatService {
	private Context mContext;
	private HeartThead heartThead;
	private boolean loginRun;
	private static HeartbeatService instance;

	private HeartbeatService(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Only the first call's context is kept; contexts passed on later calls are ignored.
	 */
	public static HeartbeatService getBin(Context mContext) {
		if (instance == null) {
			instance = new HeartbeatService(mContext);
		}
		return instance;
	}

	public void closeHeartThead() {
		MyLog.log("停止心跳包");
		// The flag is cleared before the interrupt so the woken loop sees false and exits instead
		// of sleeping again.
		loginRun = false;
		if (heartThead != null) {
			heartThead.interrupt();
		}
	}

	public void startHeartThead() {
		if (loginRun && heartThead != null && heartThead.isAlive()) {
			MyLog.log("心跳包以启动");
		} else {
			MyLog.log("启动心跳包");
			loginRun = true;
			heartThead = new HeartThead(mContext);
			heartThead.start();
		}
	}

	class HeartThead extends Thread {
		private SetupData setupData;
		private Context context;

		public HeartThead(Context context) {
			setupData = SetupData.getSetupData(context);
			this.context = context;
		}

		@Override
		public void run() {
			// Comparing with heartThead lets a thread that has been replaced by a newer one stop
			// after its current pass.
			while (loginRun && heartThead == this) {
				try {
					String time = context.getString(R.string.threadSleepTime);
					// The pause is read from a string resource and parsed as milliseconds on every
					// pass.
					sleep(Integer.parseInt(time));
					getData();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}

		private void getData() {
			String s = HttpService.heart();
			handlerData(s);
		}

		private void handlerData(String s) {
			MyLog.log("Heart:" + s);
			JSONObject json = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(json, "code");
			if (code == -2) {
				//-2 重新登陆
				String name = setupData.read("LoginName");
				String pwd = setupData.read("LoginPwd");
				String loginS = HttpService.login(name, pwd);
				if (loginS != null) {
					LoginService.saveData(loginS);
				}
			}else{
				MyLog.log("心跳正常");
			}
		}

	}
	
}
