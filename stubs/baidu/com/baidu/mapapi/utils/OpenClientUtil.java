// Stand-in for the Baidu map SDK's OpenClientUtil, for running this app here.
package com.baidu.mapapi.utils;

import android.content.Context;
import android.util.Log;

public class OpenClientUtil {
	private OpenClientUtil() {
	}

	/** There is no app store here: it only logs. */
	public static void getLatestBaiduMapApp(Context context) {
		Log.i("OpenClientUtil", "stand-in: no Baidu Maps app to install here");
	}
}
