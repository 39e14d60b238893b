package com.jalvilia.e456.app.driver.help;

import android.util.Log;

/**
 * 日志
 * 
 */
public class MyLog {

	private static final String TAG = "driver";

	public static void log(String msg) {
		Log.i(TAG, msg + "");
	}

	public static void log(String msg, Throwable e) {
		Log.e(TAG, msg + "", e);
	}

}
