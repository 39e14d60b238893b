// Stand-in for the Baidu map SDK's BaiduMapNavigation, for running this app here.
// No Baidu Maps app is installed here, so navigation always fails with the exception.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	private BaiduMapNavigation() {
	}

	public static void openBaiduMapNavi(NaviParaOption option, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("no Baidu Maps app installed");
	}
}
