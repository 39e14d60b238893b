// Stand-in for the Baidu map SDK's OverlayOptions, for running this app here.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
