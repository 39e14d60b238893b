// Stand-in for the Baidu search SDK's GeoCoder, for running this app here.
// It answers from the small table in StandInPlaces, through the listener, on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Forward: a place in option's city whose name holds the address, else not found. */
	public boolean geocode(GeoCodeOption option) {
		if (destroyed)
			return false;
		final GeoCodeResult result = new GeoCodeResult(StandInPlaces.find(option.city, option.address));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null)
					listener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	/** Reverse: the nearest place (within 50 km), else not found. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed)
			return false;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(StandInPlaces.nearest(option.location));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	/** Later results are dropped. */
	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}
}
