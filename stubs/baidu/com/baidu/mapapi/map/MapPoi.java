// Stand-in for the Baidu map SDK's MapPoi, for running this app here.
package com.baidu.mapapi.map;

public class MapPoi {
}
