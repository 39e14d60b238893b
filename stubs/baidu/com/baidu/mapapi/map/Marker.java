// Stand-in for the Baidu map SDK's Marker, for running this app here.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;
	private Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	/** Host side: where the marker stands. */
	public LatLng getPosition() {
		return position;
	}

	/** Host side: the marker's icon. */
	public BitmapDescriptor getIcon() {
		return icon;
	}
}
