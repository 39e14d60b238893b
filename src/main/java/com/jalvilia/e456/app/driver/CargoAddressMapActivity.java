/*
 * Lets the user pick an address on a Baidu map and returns it to the calling activity. The first
 * location fix, a map tap, a finished pan or zoom, the locate button and a keyword geocode all set
 * searchLatLng and then ask geoCoder for a reverse geocode. The reverse geocode callback formats
 * the address, redraws the single marker and opens a popup at that point. Tapping the popup sets
 * the result extras name, lat and lon and finishes. A region list, fetched through
 * AddressSelectService and delivered to MHandler, lets the user pick the city that keyword
 * searches are limited to.
 */
package com.jalvilia.e456.app.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jalvilia.e456.app.driver.adapter.MapserachSelectAddress;
import com.jalvilia.e456.app.driver.bin.AddressBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.ToastUtil;
import com.jalvilia.e456.app.driver.service.AddressSelectService;

import java.util.List;

/**
 * 货物地址选择界面
 */
public class CargoAddressMapActivity extends MyActivity {

	/**
	 * Adapter of the region list now shown; item clicks read their AddressBin from it, so it is
	 * replaced together with the list's click listener.
	 */
	private MapserachSelectAddress adapter;

	private AddressSelectService addService;
	/**
	 * True while the region list overlay is open and the map is disabled; SelectCity does nothing
	 * while it is set.
	 */
	private boolean cityListShown = false;
	/**
	 * First-level regions, stored by MHandler on message 1; null until then, which SelectCity
	 * treats as not loaded yet.
	 */
	private List<AddressBin> list1 = null;
	/**
	 * Second-level regions of the chosen entry, stored by MHandler on message 2.
	 */
	private List<AddressBin> list2 = null;

	private Handler mHandler = new MHandler();

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;

	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;

	private BitmapDescriptor mIconMaker;

	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

	/**
	 * Cleared by the first fix, so only that fix recentres the map and geocodes; later fixes just
	 * move the location dot.
	 */
	private volatile boolean isFirstLocation = true;

	/**
	 * Zero means no location fix has arrived yet; requestLocation checks it before recentring.
	 */
	private double mCurrentLatitude = 0;

	private double mCurrentLongitude;

	private float mCurrentAccuracy;

	private float ZOOM = 16;

	private GeoCoder geoCoder;

	private BitmapDescriptor searchIconMaker;

	/**
	 * Set from the ACTIVITY intent extra; "CargoReleaseActivity" gets the full province-to-street
	 * address, any other value gets only city and district.
	 */
	private String activity = "";

	/**
	 * This is the point the marker and info window use. It is overwritten by every geocode, map
	 * move and location fix; an info window returns the point it was shown for.
	 */
	private LatLng searchLatLng;

	private PoiNearbySearchOption mPoiNearbySearchOption;

	private PoiSearch poiSearch;

	private Button button;

	private EditText mEditText;

	private ListView listView;

	private AddressBin addressBin;

	private View layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cargoaddressmap);
		initview();
		activity = getIntent().getStringExtra("ACTIVITY");
		// mMapView is only assigned in initview, so this has to follow that call.
		mBaiduMap = mMapView.getMap();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(ZOOM));
		// Every finished pan or zoom to a new centre triggers a reverse geocode, which clears the
		// map and redraws the marker there.
		mBaiduMap.setOnMapStatusChangeListener(new MyOnMapStatusChanger());
		mBaiduMap.setOnMapClickListener(new myOnMapClickListener());
		searchIconMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.gps_icon52);
		geoCoder = GeoCoder.newInstance();
		// Registered before any fix or tap can issue a query; the location client itself starts
		// only in onStart.
		geoCoder.setOnGetGeoCodeResultListener(coderResultListener);
		initMylocation();
		addService = new AddressSelectService(CargoAddressMapActivity.this,
				mHandler);
		// Asks for the first-level region list; MHandler keeps a list delivered with what 1 in
		// list1, which SelectCity needs.
		addService.select1(1);
		mBaiduMap.setOnMarkerClickListener(new myOnMarkerClickListener());
	}

	private void initview() {
		mMapView = (MapView) findViewById(R.id.cargo_bmapview);
		button = (Button) findViewById(R.id.mapserach_city);
		mEditText = (EditText) findViewById(R.id.mapserach_edit);
		listView = (ListView) findViewById(R.id.mapserach_Listview);
		layout = findViewById(R.id.mapseraci_layout);
	}
	
	/**
	 * Closes the region list and gives pan and tap back to the map.
	 */
	public void Cancel(View v){
		layout.setVisibility(View.GONE);
		cityListShown = false;
		mMapView.setEnabled(true);
	}
	
	public void back(View v) {
		finish();
	}

	/**
	 * 地图上的城市选择
	 */
	public void SelectCity(View v) {
		// If list1 is still null the overlay is shown but cityListShown stays false, so the toast
		// appears, a reload is requested, and a later tap tries again.
		if (!cityListShown) {
			layout.setVisibility(View.VISIBLE);
				if (list1 == null) {
					Toast.makeText(CargoAddressMapActivity.this,
							getResources().getString(R.string.mapserachaddress1),
							Toast.LENGTH_SHORT).show();
					addService.select1(1);// 重新查询
				} else {
					adapter = new MapserachSelectAddress(
							list1, CargoAddressMapActivity.this, mHandler);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							AddressBin bin = (AddressBin) adapter.getItem(position);
							// The four municipalities are taken as the city at once; any other
							// entry posts message 3 so MHandler requests its second-level list,
							// which replaces this adapter when it arrives as message 2.
							if (ISCitys(bin.getClassName())) {
								button.setText(bin.getClassName());
								layout.setVisibility(View.GONE);
								cityListShown = false;
								mMapView.setEnabled(true);
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(3,
										bin));// 查询二级设置
							}
						}
					});
					cityListShown = true;
					// The map stays disabled while the list is open; Cancel or a final pick
					// enables it again.
					mMapView.setEnabled(false);
				}
		}
	}

	public void requestLocation(View v) {
		// A zero latitude means no fix yet, and the tap is ignored. searchLatLng is set before the
		// animation so that when the move ends on this target, onMapStatusChangeFinish sees the
		// same point and does not query again.
		if (mCurrentLatitude != 0) {
			searchLatLng = new LatLng(mCurrentLatitude, mCurrentLongitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(searchLatLng);
			mBaiduMap.animateMapStatus(u);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
					.location(searchLatLng));
		}
	}

	/**
	 * 判断是不是北京上海重庆天津
	 * 
	 * @return boolean
	 */
	private boolean ISCitys(String name) {
		// Exact matches of the four municipality names, which need no second-level choice.
		if (name.equalsIgnoreCase("北京市")) {
			return true;
		} else if (name.equalsIgnoreCase("上海市")) {
			return true;
		} else if (name.equalsIgnoreCase("天津市")) {
			return true;
		} else if (name.equalsIgnoreCase("重庆市")) {
			return true;
		} else {
			return false;
		}
	}

	public void Serach(View v) {
		// The keyword is geocoded within the city shown on the button, so picking a city first
		// narrows the search; the answer arrives in onGetGeoCodeResult.
		String s = mEditText.getText().toString();
		if (IsNull.isNull(s)) {
			ToastUtil.showShort(CargoAddressMapActivity.this, "请输入搜索关键字");
		} else {
			GeoCodeOption codeOption = new GeoCodeOption();
			codeOption.city(button.getText().toString());
			codeOption.address(s);
			geoCoder.geocode(codeOption);
		}
	}

	OnGetGeoCoderResultListener coderResultListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				String province=result.getAddressDetail().province;
				String city=result.getAddressDetail().city;
				String district=result.getAddressDetail().district;
				String street=result.getAddressDetail().street;
				StringBuffer stringBuffer=new StringBuffer();
				// For example, with city C and district D and any other caller the label is "C D";
				// the release caller gets province, city, district and street joined by spaces.
				// The label is placed at searchLatLng as it stands when the answer arrives.
				if(activity.equalsIgnoreCase("CargoReleaseActivity")){
					stringBuffer.append(province);//省
					stringBuffer.append(" ");
					stringBuffer.append(city);//市
					stringBuffer.append(" ");
					stringBuffer.append(district);//区/县
					stringBuffer.append(" ");
					stringBuffer.append(street);//街道
				}else{
					stringBuffer.append(city);//市
					stringBuffer.append(" ");
					stringBuffer.append(district);//区/县
				}
				addInfosOverlayGeocode(stringBuffer.toString());
			}else{
				ToastUtil.showShort(CargoAddressMapActivity.this, "未找到结果");
			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				// The found point replaces searchLatLng and is reverse geocoded again, so the
				// popup shows the service's address text rather than the typed keyword.
				searchLatLng=result.getLocation();
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(searchLatLng));
			}else{
				ToastUtil.showShort(CargoAddressMapActivity.this, "未找到结果");
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 stores the first-level list, 2 shows a second-level list in the
			// overlay, 3 requests the second level for the AddressBin in obj.
			switch (msg.what) {
			case 1:
				list1 = (List<AddressBin>) msg.obj;
				break;
			case 2:
				list2 = (List<AddressBin>) msg.obj;
				adapter = new MapserachSelectAddress(
						list2,
						CargoAddressMapActivity.this, mHandler);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A second-level pick always ends the selection, unlike a first-level one.
						AddressBin bin = (AddressBin) adapter
								.getItem(position);
						button.setText(bin.getClassName());
						layout.setVisibility(View.GONE);
						cityListShown = false;
						mMapView.setEnabled(true);
					}
				});
				break;
			case 3:
				AddressBin bin = (AddressBin) msg.obj;
				addService.select2(bin, 2);
				break;
			default:
				break;
			}

		}

	}

	private class MyOnMapStatusChanger implements BaiduMap.OnMapStatusChangeListener {

		@Override
		public void onMapStatusChange(MapStatus arg0) {

		}

		/**
		 * Runs after each pan or zoom. The target is compared with exact double equality, and
		 * while searchLatLng is still null, before any fix or tap, every finished move queries.
		 */
		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
			// 移到已标注的点（反查结果移动地图）不再反查，免得反复请求
			if (searchLatLng == null || arg0.target.latitude != searchLatLng.latitude
					|| arg0.target.longitude != searchLatLng.longitude)
				mapCenterChanged(arg0.target);
		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {

		}
	}

	private class myOnMapClickListener implements BaiduMap.OnMapClickListener {

		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			return false;
		}

		@Override
		public void onMapClick(LatLng ll) {
				// The tapped point becomes the marker position once the reverse geocode answers;
				// the recentre animation that follows then ends on searchLatLng and is not queried
				// again.
				searchLatLng=ll;
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(searchLatLng));
		}
	}

	/**
	 * 地图的中点改变(地图移动)
	 */
	private void mapCenterChanged(LatLng center) {
		searchLatLng = center;
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(searchLatLng));
	}

	private void addInfosOverlayGeocode(String address) {
		// Clearing first keeps only one marker and drops any open popup, since every reverse
		// geocode redraws from scratch.
		mBaiduMap.clear();
		OverlayOptions overlayOptions = new MarkerOptions()
				.position(searchLatLng).icon(searchIconMaker).zIndex(5);
		Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);

		// 将地址名称保存
		Bundle bundle = new Bundle();
		bundle.putString("name", address);
		// myOnMarkerClickListener reads the label back under this key to reopen the popup.
		marker.setExtraInfo(bundle);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(searchLatLng);
		mBaiduMap.animateMapStatus(u);

		show(address);
	}

	private void show(final String name) {
		TextView t = new TextView(getApplicationContext());
		t.setBackgroundResource(R.drawable.popup);

		t.setPadding(30, 20, 30, 50);
		t.setText(name);
		final LatLng point = searchLatLng;// 地址名称所属的点

		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromBitmap(BMapUtil.getBitmapFromView(t));
		// The point is projected to screen pixels, moved 47 px up and projected back, so the popup
		// sits above the marker icon instead of over it.
		Point p = mBaiduMap.getProjection().toScreenLocation(searchLatLng);
		p.y -= 47;
		LatLng llinfo = mBaiduMap.getProjection().fromScreenLocation(p);
		InfoWindow mInfoWindow = new InfoWindow(bitmap, llinfo,
				1,
				new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();

						Intent intent = new Intent();
						intent.putExtra("name", name);
						intent.putExtra("lat", point.latitude);
						intent.putExtra("lon", point.longitude);
						// The caller receives the label and the coordinates captured in point,
						// with RESULT_OK.
						setResult(RESULT_OK, intent);
						finish();
					}
				});

		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	private class myOnMarkerClickListener implements
			BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker arg0) {
			// The popup is rebuilt from the label saved on the marker and anchored at
			// searchLatLng.
			String name = arg0.getExtraInfo().getString("name");
			show(name);
			return false;
		}

	}

	/**
	 * 定位函数
	 */
	private void initMylocation() {
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		// bd09ll is the coordinate system the Baidu map uses, so fixes are placed without
		// conversion; the scan span asks for a fix every 5 * 60 * 1000 = 300000 ms, five minutes.
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5 * 60 * 1000);
		// Only the options are set here; the client is started in onStart and stopped in onStop.
		mLocationClient.setLocOption(option);
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is nulled in onDestroy, so a fix arriving after destruction returns here.
			if (location == null || mMapView == null)
				return;
			// Every fix moves the location dot and updates the values requestLocation recentres
			// on.
			mCurrentAccuracy = location.getRadius();
			mCurrentLatitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			MyLocationData data = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(mCurrentLatitude).longitude(mCurrentLongitude)
					.build();
			mBaiduMap.setMyLocationData(data);
			if (isFirstLocation) {
				isFirstLocation = false;
				searchLatLng = new LatLng(mCurrentLatitude,
						mCurrentLongitude);
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(searchLatLng);
				mBaiduMap.animateMapStatus(u);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(searchLatLng));
			}
		}
	}

	

	@Override
	protected void onStart() {
		// The location layer and client run only between onStart and onStop; isFirstLocation is
		// not reset, so coming back to the screen does not recentre it.
		mBaiduMap.setMyLocationEnabled(true);
		if (!mLocationClient.isStarted())
			mLocationClient.start();
		super.onStart();
	}

	@Override
	protected void onStop() {
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// With the view nulled, the location listener's guard drops any callback that still
		// arrives.
		mMapView = null;
		geoCoder.destroy();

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

}
