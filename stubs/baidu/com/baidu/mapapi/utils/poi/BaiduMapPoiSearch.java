// Stand-in for the Baidu map SDK's BaiduMapPoiSearch, for running this app here (the app only
// creates one and keeps it in a field).
package com.baidu.mapapi.utils.poi;

public class BaiduMapPoiSearch {
}
