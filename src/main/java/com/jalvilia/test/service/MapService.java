/*
 * Wraps the location client, a geocoder and the map app's navigation for one activity. Each
 * location fix updates the current position, which becomes the start point. A geocode request
 * resolves an address, and the handler then takes the result as the end point and opens
 * navigation. If no start point exists yet, only a toast is shown. If the map app cannot navigate,
 * a dialog offers to install it.
 */
package com.jalvilia.test.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.jalvilia.e456.app.driver.Map.GeoGoderDemo;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.help.ToastUtil;

public class MapService {
	public LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private GeoGoderDemo mGoderDemo;
	private Activity activity;
	private BaiduMapPoiSearch mapPoiSearch;

	private double mCurrentLatitude;
	private double mCurrentLongitude;

	/**
	 * Null until the first non-null fix arrives, then replaced on every later fix.
	 */
	private LatLng startGeoPoint;
	/**
	 * Filled from the handler message just before navigation is opened.
	 */
	private LatLng endGeoPoint;

	public MapService(Activity activity) {
		this.activity = activity;
		init();
	}

	private void init() {
		mapPoiSearch = new BaiduMapPoiSearch();
		// The handler field is already set here, because field initializers run before the
		// constructor body calls init().
		mGoderDemo = new GeoGoderDemo(activity, handler);
		initMylocation();
	}

	/**
	 * Bound to the looper of the thread that builds this object. Only messages whose what is 12
	 * are acted on, and their obj must be a LatLng or the cast throws.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 地理编码完成，msg.obj 为终点坐标
			case 12:
				endGeoPoint = (LatLng) msg.obj;
				Navigation();
				break;
			}
		}
	};

	/**
	 * Uses the start point from the latest fix at the moment the reply arrives, not at the moment
	 * the request was made.
	 */
	private void Navigation() {
		// 构建导航参数
		NaviParaOption para = new NaviParaOption();

		// startPoint: 起点
		para.startPoint(startGeoPoint).startName("出发地");
		// endPoint: 终点
		para.endPoint(endGeoPoint).endName("目的地");

		try {
			BaiduMapNavigation.openBaiduMapNavi(para, activity);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			// Reached when navigation cannot be handed to the map app; the dialog lets the user
			// fetch the latest app or dismiss.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("你尚未安装百度地图app或者app版本过低，点击确定安装？");
			builder.setTitle("提示");

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							OpenClientUtil.getLatestBaiduMapApp(activity);
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
		}
	}

	/**
	 * Nothing is geocoded before the first fix. The city and address given here are geocoded, and
	 * that result becomes the end point once the handler receives it.
	 */
	public void Navigation(String startCity, String startAddress) {
		if (startGeoPoint == null) {
			ToastUtil.showShort(activity,
					activity.getResources().getString(R.string.locationdata_error));
		} else {
			mGoderDemo.geocode(startCity, startAddress);
		}
	}

	private void initMylocation() {
		mLocationClient = new LocationClient(activity);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 是否打开GPS
		// The LatLng points built from these fixes are passed to navigation unchanged, so the
		// start point is in this coordinate type.
		option.setCoorType("bd09ll"); // 坐标类型
		option.setScanSpan(30000); // 设置发起定位请求的间隔时间为30s

		mLocationClient.setLocOption(option);
	}

	public void close() {
		mGoderDemo.CloseGeoGoder();
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {// 带有坐标的类
			// A null fix is ignored, so the previous start point is kept.
			if (location != null) {
				mCurrentLatitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();
				startGeoPoint = new LatLng(mCurrentLatitude, mCurrentLongitude);
			}
		}
	}
}
