// Stand-in for the Baidu search SDK's PoiSearch, for running this app here (the app only
// declares a field of this type).
package com.baidu.mapapi.search.poi;

public class PoiSearch {
}
