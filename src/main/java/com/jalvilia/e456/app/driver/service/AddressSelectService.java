/*
 * Loads address choices one level at a time from the server and hands them to the caller's Handler
 * as lists of AddressBin. Each selectN call starts a background thread that posts to one of four
 * relative paths with the parameters from HttpService.getMap. Every level after the first also
 * adds parentId from the given AddressBin. The raw reply goes to the private Handler h under the
 * caller's code, and h parses it on the thread that built this object. It then forwards the list
 * to mHandler under the same code, or shows a toast on failure.
 */
package com.jalvilia.e456.app.driver.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.AddressBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.test.service.HttpService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressSelectService {
	private String ProvinceUrl = "hatAddress/getProvince";
	private String CityUrl = "hatAddress/getCity";
	private String AreaUrl = "hatAddress/getArea";
	private String StreetUrl = "hatAddress/getStreet";

	private Context context;
	/**
	 * Written only by MyThread1; the other threads build their own local maps.
	 */
	private Map<String, String> rawParams;
	
	private Handler mHandler;
	
	private Gson gson;

	/**
	 * Must run on a thread with a Looper, because the field initializer creates h there and h
	 * shows toasts.
	 */
	public AddressSelectService(Activity activity,Handler mHandler) {
		context = activity;
		this.mHandler = mHandler;
		gson = new Gson();
	}

	public void select1(int code) {	
		new MyThread1(code).start();
	}

	private class MyThread1 extends Thread {
		int code;
		public MyThread1(int code) {
			super();
			this.code = code;
		}
		@Override
		public void run() {
			try {
				// If getMap throws, the field keeps its earlier value and that value is posted.
				rawParams = HttpService.getMap();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String result = HttpUtil.postRequest(ProvinceUrl, rawParams);
			// The caller's code travels as msg.what and decides, in h, whether the reply is
			// handled at all.
			h.sendMessage(h.obtainMessage(code, result));
			super.run();
		}
	}

	public void select2(AddressBin bin,int code) {
		
		new MyThread2(code, bin).start();
	}

	private class MyThread2 extends Thread {
		int code;
		AddressBin bin;

		public MyThread2(int code, AddressBin bin) {
			super();
			this.code = code;
			this.bin = bin;
		}

		@Override
		public void run() {
			try {
				Map<String, String> rawParams = HttpService.getMap();
				// parentId restricts the query to children of the chosen bin's class id.
				rawParams.put("parentId", bin.getClassId());
				String result = HttpUtil.postRequest(CityUrl, rawParams);
				h.sendMessage(h.obtainMessage(code, result));
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.run();
		}
	}

	public void select3(final AddressBin bin, final int code) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> rawParams = HttpService.getMap();
					rawParams.put("parentId", bin.getClassId());
					String result = HttpUtil.postRequest(AreaUrl, rawParams);
					h.sendMessage(h.obtainMessage(code, result));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void select4(final AddressBin bin, final int code) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> rawParams = HttpService.getMap();	
					rawParams.put("parentId", bin.getClassId());
					String result = HttpUtil.postRequest(StreetUrl, rawParams);
					h.sendMessage(h.obtainMessage(code, result));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Only codes 1 to 8 reach handSelect, each passing its own number on; any other code is
	 * dropped, and the caller gets no message.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String s1 = (String) msg.obj;
				handSelect(s1,1);
				break;
			case 2:
				String s2 = (String) msg.obj;
				handSelect(s2,2);
				break;
			case 3:
				String s3 = (String) msg.obj;
				handSelect(s3,3);
				break;
			case 4:
				String s4 = (String) msg.obj;
				handSelect(s4,4);
				break;
			case 5:
				String s5 = (String) msg.obj;
				handSelect(s5,5);
				break;
			case 6:
				String s6 = (String) msg.obj;
				handSelect(s6,6);
				break;
			case 7:
				String s7 = (String) msg.obj;
				handSelect(s7,7);
				break;
			case 8:
				String s8 = (String) msg.obj;
				handSelect(s8,8);
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void handSelect(String s,int code) {
		// When IsNull flags the reply, a long toast is shown and mHandler receives nothing.
		if (IsNull.isNull(s)) {
			Toast.makeText(context, R.string.datahuoqu_error, Toast.LENGTH_LONG).show();
		}else {
			JSONObject jo = JsonHelp.newJson(s);
			int i = JsonHelp.getInt(jo, "code");

			// A code field of 0 means success; any other value shows a short toast instead.
			if (i==0) {
				List<JSONObject>list = JsonHelp.getList(jo, "object");
				List<AddressBin> bins = new ArrayList<AddressBin>();
				// An empty object array is only logged, and mHandler still receives the empty
				// list.
				if (list.size()>0) {
										
					for (JSONObject j : list) {
						bins.add(gson.fromJson(j.toString(), AddressBin.class));
					}
				}else {
					Log.i("SIMPLE", "AddressSelectService 166line list.size<1");
				}
				// msg.obj is an ArrayList of AddressBin, one per JSON object in array order, sent
				// under the same code the request used.
				mHandler.sendMessage(mHandler.obtainMessage(code,bins));	
				
			}else {
				Toast.makeText(context, R.string.datahuoqu_error, Toast.LENGTH_SHORT).show();
			}									
		}		
	}
}
