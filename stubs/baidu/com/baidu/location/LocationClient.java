// Stand-in for the Baidu location SDK's LocationClient, for running this app here.
// It plays the phone's GPS: fixes come from the position the host side sets with
// setDevicePosition (as an emulator's GPS is set), delivered on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private static volatile BDLocation devicePosition;

	/** Host side: sets the device's position; every later fix reports it. */
	public static void setDevicePosition(double lat, double lng, String province, String city,
			String district, String street, String addrStr) {
		devicePosition = new BDLocation(lat, lng, 20f, province, city, district, street, addrStr);
	}

	/** Host side: no position any more; later fixes fail (no coordinates, no address). */
	public static void clearDevicePosition() {
		devicePosition = null;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			deliver();
			if (option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	private final Runnable once = new Runnable() {
		@Override
		public void run() {
			if (started)
				deliver();
		}
	};

	/**
	 * The context is ignored; the Baidu SDK's LocationClient uses it to reach its location
	 * service, while fixes here come from setDevicePosition.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** A new span takes effect from the next fix. */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
		handler.removeCallbacks(once);
	}

	public boolean isStarted() {
		return started;
	}

	/** One extra fix, while started. May be called from any thread. */
	public void requestLocation() {
		if (started)
			handler.post(once);
	}

	private void deliver() {
		BDLocation fix = devicePosition;
		if (fix == null)
			fix = new BDLocation(0, 0, 0f, null, null, null, null, null);
		for (BDLocationListener l : listeners)
			l.onReceiveLocation(fix);
	}
}
