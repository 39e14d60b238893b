/*
 * Loads one order's details for the detail screen. The constructor reads the order id and guest
 * name from the launching intent. getData then opens a wait dialog and runs MyThread, which
 * fetches the JSON and posts it to the handler. showData runs on the handler's thread, closes the
 * dialog, and then retries, hands the parsed bin to the activity, or shows the server's error
 * text.
 */
package com.jalvilia.e456.app.driver.service;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.OrderDetailActivity;
import com.jalvilia.e456.app.driver.bin.OrderDetailBin;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.HttpService;
import com.google.gson.Gson;

import org.json.JSONObject;

public class OrderDetailService {

	private OrderDetailActivity activity;
	private Gson gson ;
	private String id;
	private final int GetData = 13;
	public static final int GetImei = 12; 
	/**
	 * Declared before the constructor and initialized before its body runs, so it already exists
	 * when initData starts the first fetch.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GetData:
				String s = (String) msg.obj;
				showData(s);
				break;
				
			default:
				break;
			}
			
		}
		
	};
	private OrderDetailBin bin;
	private String orderId;
	private String imei;

	public OrderDetailService(OrderDetailActivity activity) {
		this.activity = activity;
		gson = new Gson();
		initData();
	}
	
	private void initData(){
		Intent intent = activity.getIntent();
		id = intent.getStringExtra("id");
		String guestName = intent.getStringExtra("guestName");
		activity.setGuestName(guestName);
		
		getData();
	}
	
	

	class MyThread extends Thread{

		private String id;

		public MyThread(String id){
			this.id = id;
		}
		
		@Override
		public void run() {
			super.run();
			
			String s = HttpService.getOrderDetail(id);
			MyLog.log("s:" + s);
			
			Message msg = handler.obtainMessage();
			msg.what = GetData;
			msg.obj = s;
			handler.sendMessage(msg);
			
		}
		
	}
	
	public void getData(){
		DialogService.showWaitDialog(activity);
		new MyThread(id).start();
	}

	private void showData(String s){
		DialogService.closeWaitDialog();
		
		// Only a null reply offers a retry; any other string, including an empty one, goes on to
		// JSON parsing.
		if(s==null){
			DialogService.getRetry(activity, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getData();
				}
			});
		}else {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			// Code 0 means success and the payload sits under "object"; other codes carry their
			// message under "errorMsg".
			if(code==0){
				String object = JsonHelp.getString(jo, "object");
				OrderDetailBin bin = gson.fromJson(object, OrderDetailBin.class);
				activity.setOrderDetail(bin);
			}else {
				String errorMsg = JsonHelp.getString(jo, "errorMsg");
				Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
