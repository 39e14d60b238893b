/*
 * Shows a truck's position on a Baidu map, polls for updates and labels the marker with the
 * address from a reverse geocode. onCreate sets up the map, zoom, geocoder and marker icons, then
 * starts a one-off status request and a polling thread; both post String replies to the handler h,
 * which handles them on the UI thread. A position reply goes through handlerGps to showGps, which
 * parses the coordinates, draws a marker whose icon follows truckStatic, recentres the map and
 * starts a reverse geocode. Its result redraws the marker and opens an info window with the
 * address, and onDestroy stops the poll and clears pending messages.
 */
package com.jalvilia.e456.app.driver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalvilia.e456.app.driver.bin.GpsBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.ToastUtil;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.HttpService;
import com.google.gson.Gson;

import org.json.JSONObject;

public class GpsLocationOverlayDemo extends MyActivity {
	/**
	 * Message code for a position reply; the vehicle status reply uses code 0.
	 */
	private static final int GetGps = 0X0B;
	private BitmapDescriptor mCurrentMarker;
	private Gson gson;

	private MapView mMapView = null;

	private BaiduMap mBaiduMap;
	private BitmapDescriptor mIconMaker;
	private BitmapDescriptor Markerdrawable_R;
	private BitmapDescriptor Markerdrawable_F;
	private BitmapDescriptor Markerdrawable_D;
	private BitmapDescriptor Markerdrawable_B;
	private GpsBin gpsBin;
	/** 反地理编码（经纬度转地址名称） */
	private GeoCoder geoCoder;
	/** 车辆位置的经纬度 */
	private LatLng truckLatLng;
	private BitmapDescriptor searchIconMaker;
	RadioGroup.OnCheckedChangeListener radioButtonListener = null;

	boolean isRequest = false;

	boolean isFirstLoc = true;
	private float ZOOM = 16f;
	private String truckNo;
	private double mCurrentLatitude;
	private double mCurrentLongitude;
	private String geocoderName = "";
	private E_BUTTON_TYPE mCurBtnType;

	/**
	 * Status letter that picks the marker icon; stays "F" until the status reply sets it.
	 */
	private String truckStatic = "F";
	/**
	 * Runs after each reverse geocode started in showGps or showGps2; on success it joins
	 * province, city, district and street with spaces and redraws the marker with that text.
	 */
	OnGetGeoCoderResultListener coderResultListener = new OnGetGeoCoderResultListener() {
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastUtil.showShort(GpsLocationOverlayDemo.this, "获取位置名称失败");
				return;
			}
			String province = result.getAddressDetail().province;
			String city = result.getAddressDetail().city;
			String district = result.getAddressDetail().district;
			String street = result.getAddressDetail().street;
			StringBuffer sb = new StringBuffer();
			sb.append(province);
			sb.append(" ");
			sb.append(city);
			sb.append(" ");
			sb.append(district);
			sb.append(" ");
			sb.append(street);
			addInfosOverlayGeocode(sb.toString());
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}
	};

	private enum E_BUTTON_TYPE {
		LOC, COMPASS, FOLLOW
	}

	/**
	 * Static, so it is shared by every instance of this activity; set true in onCreate and false
	 * in onDestroy, and several map calls below only run while it is true.
	 */
	private static boolean isOn=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationoverlay_2);
		isOn=true;
		gson = new Gson();
		setTitle("定位功能");
		mIconMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.navi_map_gps_locked);
		mMapView = (MapView) findViewById(R.id.bmapView);
		if (isOn) {
			mBaiduMap = mMapView.getMap();
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(ZOOM));
			// 地址检索模块初始化
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(coderResultListener);
			searchIconMaker = BitmapDescriptorFactory
					.fromResource(R.drawable.gps_icon52);
			mCurBtnType = E_BUTTON_TYPE.LOC;
			initDrawable();
			// Two background requests: a one-off vehicle status fetch and a loop that fetches the
			// position every ten seconds; both reply through h.
			new GetCarStatusThread().start();
			getGpsThread = new GetGpsThread();
			getGpsThread.start();
		}
	}

	private void initDrawable() {
		Markerdrawable_R = BitmapDescriptorFactory
				.fromResource(R.drawable.markerdrawable_r);
		Markerdrawable_F = BitmapDescriptorFactory
				.fromResource(R.drawable.markerdrawable_f);
		Markerdrawable_D = BitmapDescriptorFactory
				.fromResource(R.drawable.markerdrawable_d);
		Markerdrawable_B = BitmapDescriptorFactory
				.fromResource(R.drawable.markerdrawable_b);
	}

	/**
	 * Clears the map and redraws the truck marker at truckLatLng, so showGps or showGps2 must have
	 * set that position first.
	 */
	private void addInfosOverlayGeocode(String name) {
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		OverlayOptions overlayOptions = new MarkerOptions().position(truckLatLng)
				.icon(getMarkerDrawable(truckStatic)).zIndex(5);
		Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		marker.setExtraInfo(bundle);
		if (isOn) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(truckLatLng);
			mBaiduMap.animateMapStatus(u);
			show(name);
		}
	}

	private void show(String name) {
		// 创建InfoWindow展示的view
		TextView location = new TextView(getApplicationContext());
		location.setBackgroundResource(R.drawable.popup);
		location.setPadding(30, 20, 30, 50);
		location.setText(name);
		// The text view is turned into a bitmap and shown in an info window at the truck position
		// with an offset of -52.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromBitmap(BMapUtil.getBitmapFromView(location));
		// 创建InfoWindow
		InfoWindow mInfoWindow = new InfoWindow(bitmap, truckLatLng, -52,
				new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
					}
				});
		// 显示InfoWindow
		if (isOn) {
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Created along with the activity on the UI thread, so handleMessage runs there and can touch
	 * the map and views; what 0 carries the status reply and GetGps the position reply, each as a
	 * String that may be null.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String s4 = (String) msg.obj;
				showCarStatus(s4);
				break;
			case GetGps:
				String s = (String) msg.obj;
				handlerGps(s);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * A null reply only closes the wait dialog; code 0 means success, and object.truckStatic then
	 * replaces the marker status.
	 */
	private void showCarStatus(String s) {
		DialogService.closeWaitDialog();
		if (s != null) {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				jo = JsonHelp.getJson(jo, "object");
				truckStatic = JsonHelp.getString(jo, "truckStatic");
			} else {
				ToastUtil.showLong(GpsLocationOverlayDemo.this, "获取车辆状态失败，请检查网络");
			}
		}
	}

	/**
	 * On code 0 the reply's object holds truckNo and gpsPosition, the latter a JSON string that
	 * showGps parses.
	 */
	private void handlerGps(String s) {
		if (IsNull.isNull(s)) {
			Toast.makeText(GpsLocationOverlayDemo.this, "车辆位置获取失败", 100).show();
		} else {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				jo = JsonHelp.getJson(jo, "object");
				truckNo = JsonHelp.getString(jo, "truckNo");
				String gpsPosition = JsonHelp.getString(jo, "gpsPosition");
				showGps(gpsPosition);
			} else {
				Toast.makeText(GpsLocationOverlayDemo.this, "GPS获取异常", 5).show();
			}
		}
	}

	private void showGps(String s) {
		// Records that a position has been received, which requestLocClick checks before
		// redrawing.
		isFirstLoc = false;
		if (isOn) {
			mBaiduMap.clear();
			// Gson maps gpsPosition onto GpsBin, whose latitude and longitude place the marker.
			gpsBin = gson.fromJson(s, GpsBin.class);
			mCurrentLatitude = gpsBin.getLatdouble();
			mCurrentLongitude = gpsBin.getLngdouble();
			truckLatLng = new LatLng(mCurrentLatitude, mCurrentLongitude);
			OverlayOptions overlayOptions = new MarkerOptions()
					.position(truckLatLng)
					.icon(getMarkerDrawable(truckStatic)).zIndex(5);
			Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);

			Bundle bundle = new Bundle();
			bundle.putDouble("mCurrentLantitude", mCurrentLatitude);
			bundle.putDouble("mCurrentLongitude", mCurrentLongitude);
			marker.setExtraInfo(bundle);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(truckLatLng);
			if (isOn) {
				mBaiduMap.setMapStatus(u);
				// 重新设置地址检索
				ReverseGeoCodeOption op = new ReverseGeoCodeOption();
				op.location(truckLatLng);
				// The result arrives in coderResultListener, which redraws the marker with the
				// address.
				geoCoder.reverseGeoCode(op);
			}

		}
	}

	/**
	 * Letters match ignoring case; any status other than B, R or D uses the F icon.
	 */
	private BitmapDescriptor getMarkerDrawable(String status) {
		if (status.equalsIgnoreCase("B")) {
			return Markerdrawable_B;
		} else if (status.equalsIgnoreCase("R")) {
			return Markerdrawable_R;
		} else if (status.equalsIgnoreCase("D")) {
			return Markerdrawable_D;
		} else {
			return Markerdrawable_F;
		}
	}

	/**
	 * Before the first position arrives the stored coordinates are still zero, so it only shows a
	 * toast.
	 */
	public void requestLocClick(View v) {
		if (!isFirstLoc) {
			showGps2();
		} else {
			Toast.makeText(GpsLocationOverlayDemo.this,
					"GPS获取异常", 5).show();
		}
	}

	/**
	 * Repeats showGps with the last stored coordinates instead of a new reply, recentring the map
	 * and requesting the address again.
	 */
	private void showGps2() {
		isFirstLoc = false;
		mBaiduMap.clear();
		truckLatLng = new LatLng(mCurrentLatitude, mCurrentLongitude);
		OverlayOptions overlayOptions = new MarkerOptions()
				.position(truckLatLng)
				.icon(getMarkerDrawable(truckStatic)).zIndex(5);
		Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);

		Bundle bundle = new Bundle();
		bundle.putDouble("mCurrentLantitude", mCurrentLatitude);
		bundle.putDouble("mCurrentLongitude", mCurrentLongitude);
		marker.setExtraInfo(bundle);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(truckLatLng);
		if (isOn) {
			mBaiduMap.setMapStatus(u);
			// 重新设置地址检索
			ReverseGeoCodeOption op = new ReverseGeoCodeOption();
			op.location(truckLatLng);
			geoCoder.reverseGeoCode(op);
		}
	}

	private GetGpsThread getGpsThread;
	private volatile boolean runGetGps;

	class GetGpsThread extends Thread {
		private HttpService service;

		public GetGpsThread() {
			service = new HttpService();
			runGetGps = true;// 在启动前置位，onDestroy的清除不会被线程覆盖
		}

		@Override
		public void run() {
			// Sleeping after sending means the first request goes out at once and later ones every
			// ten seconds; onDestroy clears runGetGps and interrupts the sleep, so the loop ends
			// on its next check.
			while (runGetGps) {
				try {
					String s = service.getGps();
					Message msg = h.obtainMessage();
					msg.what = GetGps;
					msg.obj = s;
					// Once isOn is false the reply is dropped instead of being posted.
					if (isOn) {
						h.sendMessage(msg);
					}
					sleep(10 * 1000);
					MyLog.log("GPS:" + s);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}
	}

	class GetCarStatusThread extends Thread {
		@Override
		public void run() {
			// Runs once; the reply, possibly null, goes to h with what 0.
			String s = HttpService.getCarStatus();
			Message msg = h.obtainMessage();
			msg.what = 0;
			msg.obj = s;
			h.sendMessage(msg);
			super.run();
		}
	}

	@Override
	protected void onPause() {
		// The MapView is told of pause and resume so it follows the activity's lifecycle.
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
		// Stopping the poll and clearing isOn before the map is destroyed keeps later replies away
		// from it; removing all of h's messages drops any already queued.
		runGetGps = false;
		isOn = false;
		if(getGpsThread!=null){
			getGpsThread.interrupt();
		}
		mMapView.onDestroy();
		mMapView=null;
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
