/*
 * Background Android service that reports the driver's position. Depending on the saved GpsType,
 * it either runs the location SDK client and uploads each fix on a new thread, or stops the client
 * and runs the heartbeat service instead. The client is kept in the static mLocClient so that
 * static helpers can stop or reconfigure it. start saves the type and launches the service through
 * an explicit intent resolved from Action. Intervals are stored in minutes and converted to
 * milliseconds with Unit.
 */
package com.jalvilia.test.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.sql.SetupData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DriverService extends Service {

	public static final String Action="com.jalvilia.test.service.DriverService";
	
	public LocationClient mLocationClient = null;

	private static MyGPSBinder mbinder;

	/**
	 * One minute in milliseconds, so a stored value of 5 becomes 300000 ms.
	 */
	private static final int Unit=1000*60;
	
	/**
	 * Static so that stop, Restart and onDestroy share one client. Null means location updates are
	 * not running.
	 */
	public static LocationClient mLocClient;
	
	private SetupData setupData;
	
	private static List<String> list;
	
	private HeartbeatService heart;

	@Override
	public void onCreate() {
		super.onCreate();
		
		heart=HeartbeatService.getBin(getApplicationContext());
		setupData=SetupData.getSetupData(this);
		MyLog.log("onCreate");
	}
	/**
	 * Kept so that onDestroy can pass the last start ID to stopSelf.
	 */
	private static int mstartID;
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mstartID = startId;
		MyLog.log("onStart");
		// GpsType 0 selects the location client, and any other value stops it and starts the
		// heartbeat thread instead. start writes this value before launching the service.
		int gps=setupData.readInt("GpsType");
		MyLog.log("GPS:"+gps);
		if(gps==0){
			heart.closeHeartThead();
			startGps();
		}else{
			stop();
			heart.startHeartThead();
		}
	}
	private void startGps(){
		// The null check stops a repeated onStart from creating a second client and listener.
		if (mLocClient == null) {
			MyLog.log("启动GPS");
			
			mLocClient = new LocationClient(this);
			MyLocationListener myListener = new MyLocationListener(this);
			mLocClient.registerLocationListener(myListener);
			
			LocationClientOption option = new LocationClientOption();

			option.setOpenGps(true);// 是否打开GPS
			option.setCoorType("bd09ll");// 设置返回值的坐标类型。
			int time=getTime();
			option.setScanSpan(time);// 设置发起定位请求的间隔时间

			mLocClient.setLocOption(option);
			mLocClient.start();
		}else{
			MyLog.log("GPS已经启动");
		}
		
	}
	
	private int getTime() {
		// The -1 default marks a missing value. A missing or negative value is replaced by 5 and
		// saved, so the default interval is 5 minutes, or 300000 ms.
		int t=setupData.readInt("GpsTime",-1);
		if(t<0){
			t=5;
			setupData.saveInt("GpsTime", t);
		}
		return t*Unit;
	}

	public static void stop(){
		MyLog.log("关闭GPS");
		if (mLocClient != null) {
			MyLog.log("停止GPS");
			mLocClient.stop();
			// Setting the field to null lets the next startGps build a fresh client.
			mLocClient=null;
		}else{
			MyLog.log("gps未启动");
		}
	}
	
	public static void mstopService(Context context){
		Intent in= new Intent(context, DriverService.class);
		context.stopService(in);
	}

	class MyGPSBinder extends Binder {

		public void start() {
			LocationClientOption option = new LocationClientOption();
	        option.setOpenGps(true);              //是否打开GPS
	        option.setAddrType("detail");         //设置返回地址信息
	        option.setCoorType("gcj02");          //设置返回值的坐标类型。
	        option.setScanSpan(5000);
	        
	        mLocationClient.setLocOption(option);
	        
	        if (!mLocationClient.isStarted()){
	        	mLocationClient.start();
	        	System.out.println("开启定位SDK服务");
	        	if(!mLocationClient.isStarted()){
	        		mLocationClient.start();
	        		System.out.println("开启定位SDK服务2");
	        	}
	        }
		}

		public void stop(){
			
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mbinder;
	}

	@Override
	public void onDestroy() {
		System.out.println("停止GPS后台服务！");
		if ( mLocClient!=null ){
			System.out.println("关闭SDK服务");
			stop();
		}
		stopSelf(mstartID);
		super.onDestroy();
	}

	class UploadGpsThread extends Thread {
		private Double lat,lng;
		private Context context;
		private SetupData setupData;
		public UploadGpsThread(Double lat,Double lng,Context context) {
			this.lat=lat;
			this.lng=lng;
			this.context=context;
			setupData=SetupData.getSetupData(context);
		}
		@Override
		public void run() {
			if(context!=null){
				uploadGps(lat,lng);
			}
			super.run();
		}
		private void uploadGps(Double lat, Double lng) {
			String s=HttpService.uploadGps(lat, lng);
			// The response is parsed before the emptiness check, and only a non-empty reply is
			// checked for code -2.
			JSONObject jo=JsonHelp.newJson(s);
			if(!IsNull.isNull(s)){
				if(JsonHelp.getInt(jo, "code")==-2){
					loginAgain();
				}
				MyLog.log("GPS上传,s:"+s);
			}
		}
		private void loginAgain() {
			String name=setupData.read("LoginName");
			String pwd=setupData.read("LoginPwd");
			String s=HttpService.login(name, pwd);
			// After a successful relogin the upload is retried exactly once, and the result of
			// that retry is not checked.
			if(s!=null&&JsonHelp.getInt(JsonHelp.newJson(s), "code")==0){// 登录失败不再重试上传，否则一直循环
				LoginService.saveData(s);
				HttpService.uploadGps(lat, lng);
			}
		}
	}
	
	class MyLocationListener implements BDLocationListener {

		private Double lat;

		private Double lng;

		private Context context;

		public MyLocationListener(Context c) {
			this.context = c;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is logged and dropped. Each non-null fix starts its own upload thread.
			if (location == null){
				MyLog.log("失败");
				return;
			}else{
				lat=location.getLatitude();
				lng=location.getLongitude();
				if(context!=null){
					new UploadGpsThread(lat,lng,context).start();
				}
			}
		}
	}
	
	public static List<String> getList(Context context){
		// The list is built on the first call and cached statically, so its strings come from the
		// first context passed in.
		if(list==null){
			list=new ArrayList<String>();
			list.add(context.getString(R.string.gps_time_1));
			list.add(context.getString(R.string.gps_time_2));
			list.add(context.getString(R.string.gps_time_3));
			list.add(context.getString(R.string.gps_time_4));
			list.add(context.getString(R.string.gps_time_5));
			list.add(context.getString(R.string.gps_time_6));
			list.add(context.getString(R.string.gps_time_7));
			list.add(context.getString(R.string.gps_time_8));
			list.add(context.getString(R.string.gps_time_9));
		}
		return list;
	}
	
	
	/**
	 * Three cases, with time in milliseconds as returned by getTime(String). A running client gets
	 * the new interval in place. An existing client that is stopped is reconfigured and started.
	 * With no client, the service is started again with LoginService.gps as the type, which goes
	 * through onStart, and time is not used on that path.
	 */
	public static void Restart(Context c,int time){
		if(mLocClient!=null&&mLocClient.isStarted()){
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 是否打开GPS
			option.setCoorType("bd09ll");// 设置返回值的坐标类型。
			option.setScanSpan(time);// 设置时间间隔

			mLocClient.setLocOption(option);
		}else if(mLocClient!=null&&!mLocClient.isStarted()){
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 是否打开GPS
			option.setCoorType("bd09ll");// 设置返回值的坐标类型。
			option.setScanSpan(time);// 设置时间间隔
			mLocClient.setLocOption(option);
			mLocClient.start();
		}else{
			start(c, LoginService.gps);
		}
	}
	
	 public static void start(Context context,int type) {
			MyLog.log("开始启动后台");
			SetupData.getSetupData(context).saveInt("GpsType", type);
			MyLog.log("type:"+type);
			final Intent in=new Intent(DriverService.Action);
			Intent mIntent=new Intent(getExplicitIntent(context, in));
			context.startService(mIntent);
		}

		/**
		 * Turns an action-only intent into an explicit one by looking up the service that matches
		 * it, because newer Android releases reject implicit intents for startService. Returns
		 * null when zero or several services match.
		 */
		public static Intent getExplicitIntent(Context context, Intent implicitIntent) {  
	        //找到服务配置信息  
	        PackageManager pm = context.getPackageManager();  
	        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);  
	        //获取到要启动的service信息  
	        Intent explicitIntent = null;  
	        if(resolveInfo != null && resolveInfo.size() == 1){  
	            ResolveInfo serviceInfo = resolveInfo.get(0);  
	            //得到包名和类名  
	            String packageName = serviceInfo.serviceInfo.packageName;  
	            String className = serviceInfo.serviceInfo.name;  
	            ComponentName component = new ComponentName(packageName, className);  
	            explicitIntent = new Intent(implicitIntent);  
	            explicitIntent.setComponent(component);  
	        }  
	        return explicitIntent;  
	    }

		public static int getTime(String s) {
			// Converts a number of minutes given as a string to milliseconds, so "10" gives
			// 600000. A non-numeric string throws NumberFormatException.
			return Integer.parseInt(s)*Unit;
	}
}
