package com.jalvilia.e456.app.driver.help;

import android.content.Context;

/**
 * 网络是否可用: the same check as WifiHelp.isOpenNetwork, which it calls.
 */
public class NetworkUtil {

	public static boolean isConnected(Context context) {
		return WifiHelp.isOpenNetwork(context);
	}
}
