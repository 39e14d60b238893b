// Stand-in for the Baidu map SDK's MKOLSearchRecord (a city on offer), for running this app here.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	/** Package size in bytes. */
	public int size;
}
