// Stand-in for the Baidu map SDK's MKOfflineMap, for running this app here.
// A small fixed list of cities; per-city download state is kept for the whole process (as
// packages on the device are), used from the main thread. A started download advances 10% every 500 ms on the main looper
// and tells the listener of the MKOfflineMap that started it, until 100%, pause or remove.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 1;
	public static final int TYPE_NEW_OFFLINE = 2;
	public static final int TYPE_VER_UPDATE = 3;

	static final int STEP = 10;
	static final long STEP_MS = 500;

	/** cityID, name, size in bytes; the first four are the hot cities. */
	private static final Object[][] CITIES = {
			{ 101, "北京市", 62914560 }, { 102, "上海市", 52428800 }, { 103, "广州市", 41943040 },
			{ 104, "深圳市", 36700160 }, { 105, "天津市", 31457280 }, { 106, "重庆市", 44040192 },
			{ 107, "杭州市", 28311552 }, { 108, "南京市", 26214400 }, { 109, "成都市", 33554432 },
			{ 110, "武汉市", 29360128 } };
	private static final int HOT = 4;

	private static class Task {
		int ratio;
		Step step; // the running download; null while paused or done
	}

	private static final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();

	/** Host side: forget every download (no city downloaded, nothing running). */
	public static void resetAll() {
		tasks.clear();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKOfflineMapListener listener;

	/** The listener is only called later, from the main looper. */
	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> getHotCityList() {
		return records(0, HOT);
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return records(0, CITIES.length);
	}

	/** Cities started, paused or downloaded; null when there are none. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (tasks.isEmpty())
			return null;
		ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
		for (Integer id : tasks.keySet())
			list.add(getUpdateInfo(id));
		return list;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		Task t = tasks.get(cityID);
		Object[] c = city(cityID);
		if (t == null || c == null)
			return null;
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = cityID;
		e.cityName = (String) c[1];
		e.size = (Integer) c[2];
		e.ratio = t.ratio;
		return e;
	}

	/** Starts or resumes a download; false for an unknown or already downloaded city. */
	public boolean start(int cityID) {
		if (city(cityID) == null)
			return false;
		Task t = tasks.get(cityID);
		if (t == null) {
			t = new Task();
			tasks.put(cityID, t);
		}
		if (t.ratio >= 100)
			return false;
		t.step = new Step(cityID, t);
		handler.postDelayed(t.step, STEP_MS);
		return true;
	}

	public boolean pause(int cityID) {
		Task t = tasks.get(cityID);
		if (t == null || t.step == null)
			return false;
		t.step = null;
		return true;
	}

	/** Deletes the city's package (or its partial download). */
	public boolean remove(int cityID) {
		Task t = tasks.remove(cityID);
		if (t == null)
			return false;
		t.step = null;
		return true;
	}

	/** Pauses the downloads this instance started; its listener is called no more. */
	public void destroy() {
		for (Task t : tasks.values())
			if (t.step != null && t.step.owner() == this)
				t.step = null;
		listener = null;
	}

	private class Step implements Runnable {
		private final int cityID;
		private final Task task;

		Step(int cityID, Task task) {
			this.cityID = cityID;
			this.task = task;
		}

		@Override
		public void run() {
			// A pause, remove, destroy or a newer start (another Step) ends this one.
			if (task.step != this || tasks.get(cityID) != task)
				return;
			task.ratio = Math.min(100, task.ratio + STEP);
			if (task.ratio < 100)
				handler.postDelayed(this, STEP_MS);
			else
				task.step = null;
			if (listener != null)
				listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
		}

		MKOfflineMap owner() {
			return MKOfflineMap.this;
		}
	}

	private static Object[] city(int cityID) {
		for (Object[] c : CITIES)
			if ((Integer) c[0] == cityID)
				return c;
		return null;
	}

	private static ArrayList<MKOLSearchRecord> records(int from, int to) {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (int i = from; i < to; i++) {
			MKOLSearchRecord r = new MKOLSearchRecord();
			r.cityID = (Integer) CITIES[i][0];
			r.cityName = (String) CITIES[i][1];
			r.size = (Integer) CITIES[i][2];
			list.add(r);
		}
		return list;
	}
}
