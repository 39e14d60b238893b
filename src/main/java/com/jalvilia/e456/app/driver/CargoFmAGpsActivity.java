/*
 * Shows one marker at the start coordinates passed in the intent and a popup listing the start
 * station, destination, creation time and completion time. The popup opens when the map finishes
 * loading and on each marker tap, and tapping the map or the popup hides it. The map view follows
 * the activity's resume, pause and destroy, and the marker icon is recycled on destroy.
 */
package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 货物FM(要货路线)的gps
 */
public class CargoFmAGpsActivity extends MyActivity {

	/**
	 * Start point read from the intent; a missing extra gives 0.
	 */
	private double startLat;
	private double startLng;

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private float zoom = 14;
	private BitmapDescriptor markericon;// 标志图标

	/**
	 * Popup texts read from the intent; a missing extra leaves null, which the string
	 * concatenation in showPop prints as "null".
	 */
	private String T_saddress = "";// 发始站
	private String T_endaddress = "";// 目的站
	private String T_createTime = "";// 订单创建时间
	private String T_endtime = "";// 订单完成时间
	
	private WindowManager wm;
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cargofmagps);
		init();
		addMarker();
		initListener();
	}

	private void init() {
		Intent mIntent = getIntent();
		startLat = mIntent.getDoubleExtra("startLat", 0);
		startLng = mIntent.getDoubleExtra("startLng", 0);
		T_saddress = mIntent.getStringExtra("T_saddress");
		T_endaddress = mIntent.getStringExtra("T_endaddress");
		T_createTime = mIntent.getStringExtra("T_createTime");
		T_endtime = mIntent.getStringExtra("T_endtime");
		mMapView = (MapView) findViewById(R.id.CargoFmAGpsActivity_bmapview);
		mBaiduMap = mMapView.getMap();
		// Zoom level 14 is applied before addMarker recentres the map on the start point.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
		markericon = BitmapDescriptorFactory
				.fromResource(R.drawable.gps_icon52);
		wm = this.getWindowManager();
		 width = wm.getDefaultDisplay().getWidth() * 0;//如果要跟这么地图中心偏移的话，四行代码修改这个数
		 height = wm.getDefaultDisplay().getWidth() * 0;
	}

	/**
	 * 添加标志
	 */
	private void addMarker() {
		LatLng ll = new LatLng(startLat, startLng);
		OverlayOptions overlayOptions = new MarkerOptions().position(ll)
				.icon(markericon);
		Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
		
		
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 初始化所有的监听
	 */
	private void initListener() {
		// The marker's tap listener shows the popup and returns true, so the tap counts as
		// handled.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {
				showPop(); 
				return true;
			}

		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// A tap anywhere on the map closes an open popup.
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				// Opens the popup as soon as the map has loaded, without a tap.
				showPop();
			}
		});
	}

	private void showPop() {
		TextView t = new TextView(getApplicationContext());
		t.setBackgroundResource(R.drawable.qiuhuo_gps_bg);
		t.setPadding(30, 20, 30, 50);
		t.setTextSize(16);
		t.setTextColor(getResources().getColor(R.color.white));
		// Four lines, each a string resource label followed by its intent value, in the order
		// start, destination, creation time, completion time.
		t.setText(getResources().getString(R.string.cargo8)
				+ T_saddress
				+ "\n"
				+ getResources().getString(R.string.cargo9)
				+ T_endaddress
				+"\n"+getResources().getString(R.string.fm_cargo_A7)+T_createTime
				+"\n"+getResources().getString(R.string.fm_cargo_A8)+T_endtime);
		// The popup is anchored at the start point with a y offset of -52, placing it relative to
		// the marker icon rather than on it.
		LatLng llInfo = new LatLng(startLat, startLng);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromBitmap(BMapUtil.getBitmapFromView(t));
        InfoWindow mInfoWindow = new InfoWindow(bitmap, llInfo, -52, new InfoWindow.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		});
        mBaiduMap.showInfoWindow(mInfoWindow);
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();// 释放地图和标志图标
		// The marker icon is released once the map view that draws it has been destroyed.
		markericon.recycle();
	}

}
