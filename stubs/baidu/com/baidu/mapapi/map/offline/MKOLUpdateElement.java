// Stand-in for the Baidu map SDK's MKOLUpdateElement (a city's download), for running this app here.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	/** Package size in bytes. */
	public int size;
	/** Percent downloaded, 0-100. */
	public int ratio;
}
