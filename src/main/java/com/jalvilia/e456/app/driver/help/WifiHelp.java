/*
 * Reports whether the device has an active network of any type that is currently available; with
 * no active network it returns false.
 */
package com.jalvilia.e456.app.driver.help;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 查看网络链接
 * 
 * 
 */
public class WifiHelp {
	
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo() != null ? connManager
				.getActiveNetworkInfo().isAvailable() : false;
	}

}
