/*
 * Fetches dropdown option lists for truck brands and descriptions on a background thread, caches
 * them in static lists, and reports back through a Handler. Success sends the caller's what code
 * (22 or 23). Failure sends Error (21) with arg1 set to that code and the raw response, or null,
 * in obj, so one handler can tell which request failed.
 */
package com.jalvilia.test.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownboxService {
	public static final int TruckBrandsOk = 22;
    public static final int truckDescriptionsOk = 23;
    public static final int Error=21;
    private static final int selectModelsData=14;
    private static final int SelectBrandData=13;
	/**
	 * These stay null until a fetch succeeds, which is exactly what the have methods test.
	 */
	public static List<String> truckBrands;
	public static List<String> truckDescriptions;
	public static boolean haveTruckBrands(){
		return truckBrands!=null;
	}
	public static boolean haveTruckDescriptions(){
		return truckDescriptions!=null;
	}
	public static void getTruckBrands(Handler h){
		new GetDownboxThread(h,"truckBrands",TruckBrandsOk).start();
	}
	
	public static void getTruckDescriptions(Handler h){
		new GetDownboxThread(h,"truckDescriptions",truckDescriptionsOk).start();
	}
	public static class GetDownboxThread extends Thread{
		private String dataType;
		private Handler h;
		private int what;
		public GetDownboxThread(Handler h,String dataType,int what) {
			this.h=h;
			this.dataType=dataType;
			this.what=what;
		}
		@Override
		public void run() {
			String s=HttpService.getDownBox(dataType);
			if(s==null){
				sendError(s);
			}else{
				JSONObject jo=JsonHelp.newJson(s);
				int code=JsonHelp.getInt(jo, "code");
				// Only code 0 counts as success, and every other code goes to sendError.
				if(code==0){
					JSONArray ja=JsonHelp.getArray(jo, "object");
					List<String> list=JsonHelp.getListString(ja);
					// The cache is written before the handler is notified, so a handler that reads
					// the static list on receipt sees the new data.
					saveList(list);
					for (String s2 : list) {
						MyLog.log("s:"+s2);
					}
					h.sendEmptyMessage(what);
				}else{
					sendError(s);
				}
			}
			super.run();
		}
		private void saveList(List<String> list) {
			// The what code also decides which static list to fill, and any other code stores
			// nothing.
			switch (what) {
			case TruckBrandsOk:
				truckBrands=list;
				break;
			case truckDescriptionsOk:
				truckDescriptions=list;
				break;
			}
		}
		private void sendError(String s) {
			Message msg=h.obtainMessage();
			msg.what=Error;
			msg.arg1=what;
			msg.obj=s;
			h.sendMessage(msg);
		}
		
	}
	public static void Error(Context c) {
		Toast.makeText(c, "请重试", Toast.LENGTH_LONG).show();
	}
}
