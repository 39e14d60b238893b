package com.jalvilia.e456.app.driver.Map;

import android.app.Activity;
import android.os.Handler;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.ToastUtil;

/**
 * 地理编码: turns a city and an address into a point. A found point goes to the handler as what 12
 * with the LatLng as obj; when nothing is found the user gets a toast and the handler nothing.
 */
public class GeoGoderDemo implements OnGetGeoCoderResultListener {

	private Activity activity;
	private Handler handler;
	private GeoCoder mSearch;

	public GeoGoderDemo(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	public void geocode(String city, String address) {
		MyLog.log("geocode:" + city + "," + address);
		mSearch.geocode(new GeoCodeOption().city(city).address(address));
	}

	public void CloseGeoGoder() {
		mSearch.destroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.showShort(activity, activity.getString(R.string.GeoGoder_serach_error));
			return;
		}
		handler.sendMessage(handler.obtainMessage(12, result.getLocation()));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}
}
