package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalvilia.e456.app.driver.help.ToastUtil;

/**
 * 我的位置：手机定位的位置和地名显示在地图上，菜单进入离线地图
 */
public class LocationOverlayDemo extends MyActivity {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private BitmapDescriptor mCurrentMarker;
	/** 反地理编码（经纬度转地址名称） */
	private GeoCoder geoCoder;
	private LatLng locationLatLng;
	boolean isFirstLoc = true;
	private float ZOOM = 16f;
	private double mCurrentLatitude;
	private double mCurrentLongitude;

	OnGetGeoCoderResultListener coderResultListener = new OnGetGeoCoderResultListener() {
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastUtil.showShort(LocationOverlayDemo.this, "获取位置名称失败");
				return;
			}
			show(result.getAddressDetail().province + " " + result.getAddressDetail().city + " "
					+ result.getAddressDetail().district + " " + result.getAddressDetail().street);
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationoverlay);
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.gps_icon52);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(ZOOM));
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(coderResultListener);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 定位SDK监听函数：第一次定位时显示位置，之后只记下最新位置
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			mCurrentLatitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			if (isFirstLoc) {
				isFirstLoc = false;
				showLocation();
			}
		}
	}

	/**
	 * 标注最新位置，移到地图中心，再查地名
	 */
	private void showLocation() {
		locationLatLng = new LatLng(mCurrentLatitude, mCurrentLongitude);
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(locationLatLng)
				.icon(mCurrentMarker).zIndex(5));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(locationLatLng));
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(locationLatLng));
	}

	private void show(String name) {
		TextView location = new TextView(getApplicationContext());
		location.setBackgroundResource(R.drawable.popup);
		location.setPadding(30, 20, 30, 50);
		location.setText(name);
		mBaiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory
				.fromBitmap(BMapUtil.getBitmapFromView(location)), locationLatLng, -52,
				new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
					}
				}));
	}

	public void requestLocClick(View v) {
		if (!isFirstLoc) {
			showLocation();
		} else {
			ToastUtil.showShort(this, "正在定位，请稍候");
		}
	}

	public void menu(View v) {
		openOptionsMenu();
	}

	public void back(View v) {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.locationoverlaydemo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.id_menu_map_offline) {
			startActivity(new Intent(this, OfflineMapActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时停止定位，之后到达的位置不再处理
		mLocClient.stop();
		geoCoder.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
}
