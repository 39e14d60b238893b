// Stand-in for the Baidu map SDK's MyLocationConfiguration, for running this app here (the app
// only names one of its modes).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}
}
