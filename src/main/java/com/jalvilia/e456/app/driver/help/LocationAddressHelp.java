/*
 * Keeps one shared Baidu LocationClient that writes the device's province and city into the static
 * address field. getAddress must run first to build and configure the client; requestLocation then
 * starts it and, five seconds later on the app executor, asks for another fix if the client is
 * still running. The listener stores province plus city, and when IsNull.isNull3 flags that result
 * it clears address and calls requestLocation again.
 */
package com.jalvilia.e456.app.driver.help;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalvilia.e456.app.driver.DemoApplication;

public class LocationAddressHelp {

	public static  LocationClient mLocationClient = null;
	public static  LocationClientOption Options = null;
	public static BDLocationListener myListener = new MyLocationListener();
	public static String address = "";
	
	public static void getAddress(Context context) {
		// Only the first call builds the client, so later contexts or option changes are ignored.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(
					context.getApplicationContext()); // 声明LocationClient类
			Options = new LocationClientOption();
			Options.setCoorType("bd09ll"); // 设置坐标类型
			int span = 5000;
			Options.setScanSpan(span);
			Options.setAddrType("all");
			Options.setOpenGps(true);
			mLocationClient.setLocOption(Options);
			mLocationClient.registerLocationListener(myListener); // 注册监听函数
		}
	}
	
	public static void requestLocation() {
		mLocationClient.start();
		DemoApplication.getInstance().mExecutorService.execute(new Runnable() {
			
			@Override
			public void run() {
				// 如果五秒钟没有定位出来，即请求下一次定位
				try {
					Thread.sleep(5000);
					if (mLocationClient != null && mLocationClient.isStarted()) {

						mLocationClient.requestLocation();

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private static class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			address = location.getProvince() + location.getCity();
			if (IsNull.isNull3(address)) {
				address = "";
				requestLocation();
			}
			

		}

	}
}
