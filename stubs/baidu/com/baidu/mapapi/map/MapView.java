// Stand-in for the Baidu map SDK's MapView, for running this app here.
// A plain view with a plain background: it draws no map. Its BaiduMap keeps the map's state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE6, 0xE8, 0xD8));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here, unlike the SDK's lifecycle.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
