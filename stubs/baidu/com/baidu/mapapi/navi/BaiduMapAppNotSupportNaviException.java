// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException, for running this app here.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
