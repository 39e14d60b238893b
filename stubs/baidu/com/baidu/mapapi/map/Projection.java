// Stand-in for the Baidu map SDK's Projection, for running this app here.
// A flat projection around the map's centre: the view's middle is the status target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus status;
	private final int cx, cy;
	private final double pxPerDegree;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		cx = width / 2;
		cy = height / 2;
		pxPerDegree = 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(cx + (point.longitude - status.target.longitude) * pxPerDegree),
				(int) Math.round(cy - (point.latitude - status.target.latitude) * pxPerDegree));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(status.target.latitude - (p.y - cy) / pxPerDegree,
				status.target.longitude + (p.x - cx) / pxPerDegree);
	}
}
