/*
 * Holds the session state shared across the app, which saveData fills from a login reply, and runs
 * requests to log in again. loginThread posts the login off the calling thread and hands the reply
 * to the static Handler as message 11. That handler saves the data on success, or otherwise shows
 * an error through the context kept by loginAgain(Context).
 */
package com.jalvilia.test.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LoginService {
	public static String loginId;
	public static int gps;
	public static int carIsApply;
	public static String back3;
	public static int code;
	public static Gson gson;
	public static String name;
	public static String pwd;
	public static String accessToken="";
	private static Context c;
	/**
	 * Created without a Looper argument, so it delivers messages on the thread that first loads
	 * this class, and that thread must have a Looper.
	 */
	public static Handler h=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				login((String) msg.obj);
				break;
			}
		}
	};
	
	
	/**
	 * accessToken and code are read from the top level of the reply, the other fields from its
	 * nested object; the bak3 key is stored in back3.
	 */
	public static void saveData(String s){
		newGson();
		JSONObject json = JsonHelp.newJson(s);
		accessToken = JsonHelp.getString(json, "accessToken");
		MyLog.log("accessToken:"+accessToken);
		code = JsonHelp.getInt(json, "code");
		json = JsonHelp.getJson(json, "object");
		gps = JsonHelp.getInt(json, "gps");
		loginId = JsonHelp.getString(json, "loginId");
		carIsApply = JsonHelp.getInt(json, "carIsApply");
		back3 = JsonHelp.getString(json, "bak3");
	}
	private static void newGson(){
		if (gson==null) {
			gson = new Gson();
		}
	}
	private static void login(String s){
		DialogService.closeWaitDialog();
		if (!IsNull.isNull(s)) {
			JSONObject json = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(json, "code");
			// Code 0 saves the new session, code 2 is passed over without a message, and any other
			// code shows the error; the stored context is then dropped.
			if (code == 0) {
				MyLog.log("重新登录成功,请重试");
				saveData(s);
			}else if(code!=2){
				ErrorService.showError(c, s);
			}
		}
		c = null;
	}
	public static void loginAgain(Context c_){
		c = c_;
		DialogService.showWaitDialog(c);
		new loginThread(name, pwd).start();
	}
	public static void loginAgain(){
		new loginThread(name, pwd).start();
	}
	public static void loginAgain(String name,String pwd){
		new loginThread(name, pwd).start();
	}
	public static void saveLoginData(String name,String pwd){
		LoginService.name = name;
		LoginService.pwd = pwd;
	}
	static class loginThread extends Thread {
		private String name;
		private String pwd;

		public loginThread(String name,String pwd) {
			this.name = name;
			this.pwd = pwd;
		}

		@Override
		public void run() {
			String s  = HttpService.login(name, pwd);
			Message msg = h.obtainMessage();
			msg.what = 11;
			msg.obj = s;
			h.sendMessage(msg);
			super.run();
		}
	}
	public static String getAccessToken() {
		if (IsNull.isNull(accessToken)) {
			return "";
		}else{
			return accessToken;
		}
	}
	
}
