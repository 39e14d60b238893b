// Stand-in for the Baidu map SDK's BitmapDescriptor, for running this app here.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	/** Host side: the drawable id it was made from (0 if made from a bitmap). */
	public final int resourceId;
	/** Host side: the bitmap it was made from (null if made from a resource, or from null). */
	public final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/**
	 * Empty here; the SDK frees its bitmap.
	 */
	public void recycle() {
	}
}
