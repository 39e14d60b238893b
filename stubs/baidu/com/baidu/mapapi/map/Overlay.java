// Stand-in for the Baidu map SDK's Overlay, for running this app here.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
