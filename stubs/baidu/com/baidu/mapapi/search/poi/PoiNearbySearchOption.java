// Stand-in for the Baidu search SDK's PoiNearbySearchOption, for running this app here (the
// app only declares a field of this type).
package com.baidu.mapapi.search.poi;

public class PoiNearbySearchOption {
}
