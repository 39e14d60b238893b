/*
 * Backs the home screen: it loads paged inquiry and order lists, reads and saves the truck status,
 * changes the device bound to an order and turns notice extras into activity launches. Each
 * request runs on its own Thread that posts the raw reply string to Handler h, so all parsing,
 * dialogs and activity calls happen on the thread that created this service. Page counters start
 * at 1, rise by one after each successful reply and go back to 1 on refresh; an empty reply closes
 * the wait dialog and offers a retry that repeats the request with the stored arguments.
 */
package com.jalvilia.e456.app.driver.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.HomeActivity;
import com.jalvilia.e456.app.driver.OrderDetailActivity;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.InquiryBin;
import com.jalvilia.e456.app.driver.bin.OrderBin;
import com.jalvilia.e456.app.driver.bin.OrderListBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 实现功能，获取订单，获取消息，
 */
public class HomeService {
	private HomeActivity a;
	private HttpService httpService;
	private Gson gson;

	/** 询价单 */
	private InquiryBin inquiryBin;

	private OrderBin orderBin;
	/**
	 * Next page to request for each list; for example, after the first successful order load
	 * page_order is 2, so moreOrder asks for page 2.
	 */
	private int page_inquiry = 1;
	private int page_order = 1;
	/**
	 * orderId, imei and orderListBin hold the last changeOrder arguments so the retry and confirm
	 * dialogs can reuse them.
	 */
	private String orderId;
	private String imei;
	private OrderListBin orderListBin;

	private String status;
	private String targetLocation;

	private List<String> list_order;
	/**
	 * Message codes for h; GetNotice is also the request code used when a notice activity is
	 * started.
	 */
	private static final int GetInquiry = 11;
	private static final int GetOrder = 12;
	private static final int StartActivity = 13;
	public static final int GetNotice = 14;
	public static final int getImeiOk = 15;
	private static final int GetCarStatus = 16;
	private static final int SaveCarStatus = 17;


	/**
	 * Set when an if-empty refresh starts and cleared when its reply is handled, so repeated calls
	 * while a request is in flight start no second load.
	 */
	private boolean isRefreshOrder = false;
	private boolean isRefreshInquiry = false;
	
	public HomeService(HomeActivity a) {
		this.a = a;
		gson = new Gson();
		httpService = new HttpService();
	}

	/**
	 * Loads page 1 of the order list when b is true, or of the inquiry list when false, only if
	 * that list is missing or empty; unlike the refresh methods it does not consult the in-flight
	 * flags.
	 */
	public void isOrder(boolean b) {
		if (b) {
			if (orderBin == null || orderBin.getPageList() == null
					|| orderBin.getPageList().size() == 0) {
				page_order = 1;
				DialogService.showWaitDialog(a);
				new GetOrderThread(page_order).start();
			}
		} else {
			if (inquiryBin == null || inquiryBin.getPageList() == null
					|| inquiryBin.getPageList().size() == 0) {
				page_inquiry = 1;
				DialogService.showWaitDialog(a);
				new GetInquiryThread(page_inquiry).start();
			}
		}
	}

	/**
	 * With both bins dropped, the next isOrder or refresh-if-empty call reloads page 1.
	 */
	public void clear() {
		inquiryBin = null;
		orderBin = null;
	}

	public void refreshOrderIfEmpty() {
		if (!isRefreshOrder) {
			if (orderBin == null || orderBin.getPageList() == null
					|| orderBin.getPageList().size() == 0) {
				isRefreshOrder = true;
				page_order = 1;
				DialogService.showWaitDialog(a);
				new GetOrderThread(page_order).start();
			}
		}
	}

	public void refreshInquiryIfEmpty() {
		if(!isRefreshInquiry){
		if (inquiryBin == null || inquiryBin.getPageList() == null
				|| inquiryBin.getPageList().size() == 0) {
			isRefreshInquiry=true;
			DialogService.showWaitDialog(a);
			page_inquiry = 1;
			new GetInquiryThread(page_inquiry).start();
		}
		}
	}

	/**
	 * Resets to page 1 before fetching; the reply replaces inquiryBin rather than adding to it.
	 */
	public void refreshInquiry() {
		page_inquiry = 1;
		getInquiry();
	}

	private void getOrder() {
		DialogService.showWaitDialog(a);
		new GetOrderThread(page_order).start();
	}

	class GetOrderThread extends Thread {
		private int page;

		public GetOrderThread(int page) {
			this.page = page;
		}

		public void run() {
			String s = HttpService.getOrder(page);
			// The reply is sent even when null so the handler can close the wait dialog and offer
			// a retry.
			Message msg = h.obtainMessage();
			msg.what = GetOrder;
			msg.obj = s;
			h.sendMessage(msg);
			super.run();
		}
	}

	private void getInquiry() {
		DialogService.showWaitDialog(a);
		new GetInquiryThread(page_inquiry).start();
	}

	class GetInquiryThread extends Thread {
		int page;

		public GetInquiryThread(int page) {
			this.page = page;
		}

		public void run() {
			// Unlike the other threads, this call goes through the httpService instance.
			String s = httpService.getInquiry(page);
			Message msg = h.obtainMessage();
			msg.what = GetInquiry;
			msg.obj = s;
			h.sendMessage(msg);
			super.run();
		}
	}

	public void getCarStatus() {
		DialogService.showWaitDialog(a);
		new GetCarStatusThread().start();
	}

	class GetCarStatusThread extends Thread {

		public GetCarStatusThread() {
		}

		public void run() {
			String s = HttpService.getCarStatus();
			Message msg = h.obtainMessage();
			msg.what = GetCarStatus;
			msg.obj = s;
			MyLog.log("GetCarStatusThread:" + s);
			h.sendMessage(msg);
			super.run();
		}
	}

	public void saveCarStatus(String status, String targetLocation) {
		this.status = status;
		this.targetLocation = targetLocation;
		// Empty values are replaced before sending, e.g. saveCarStatus(null, "A") sends status "R"
		// with location "A"; the raw arguments are stored so the retry runs these defaults again.
		String s = IsNull.isNull(status) ? "R" : status;
		String s1 = IsNull.isNull(targetLocation) ? "" : targetLocation;
		DialogService.showWaitDialog(a);
		new SaveCarStatusThread(s, s1).start();
	}

	class SaveCarStatusThread extends Thread {
		private String status;
		private String targetLocation;

		public SaveCarStatusThread(String status, String targetLocation) {
			this.status = status;
			this.targetLocation = targetLocation;
		}

		public void run() {
			String s = HttpService.saveCarStatus(status, targetLocation);
			Message msg = h.obtainMessage();
			msg.what = SaveCarStatus;
			msg.obj = s;
			h.sendMessage(msg);
			super.run();
		}
	}

	/**
	 * Expects a reply whose object holds targetLocation and truckStatic, both passed to the
	 * activity for display.
	 */
	private void showCarStatus(String s) {
		DialogService.closeWaitDialog();
		if (s == null) {
			DialogService.getRetry(a, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					getCarStatus();
				}
			});
		} else {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				JSONObject object = JsonHelp.getJson(jo, "object");
				String targetLocation = JsonHelp
						.getString(object, "targetLocation");
				String truckStatic = JsonHelp.getString(object, "truckStatic");
				a.showCarStatus(targetLocation, truckStatic);
			} else {
				ErrorService.showError(a, s);
			}
		}
	}

	/**
	 * 运单
	 * 
	 * @param s
	 */
	private void getOrder(String s) {
		// The dialog, the activity's refresh indicator and isRefreshOrder are reset before the
		// reply is checked, so every outcome, failure included, ends the pending refresh.
		DialogService.closeWaitDialog();
		a.notifyDidRefreshOrder();
		isRefreshOrder=false;
		if (IsNull.isNull(s)) {
			DialogService.getRetry(a, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getOrder();
				}
			});
		} else {
			JSONObject jo1 = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo1, "code");
			if (code == 0) {
				// The page only advances on code 0, so after a failed load the next request asks
				// for the same page.
				page_order++;
				String s2 = JsonHelp.getString(jo1, "object");
				// object is read as a string and decoded by Gson into a fresh OrderBin that
				// replaces the stored one.
				OrderBin bin = gson.fromJson(s2, OrderBin.class);
				orderBin = bin;
				a.setOrder(bin);
			} else {
				Toast.makeText(a, "获取数据失败，请检查网络状态", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 询价
	 * 
	 * @param s
	 */
	private void getInquiry(String s) {
		DialogService.closeWaitDialog();
		// Same reset order as for orders: every outcome clears isRefreshInquiry.
		a.notifyDidRefreshInquiry();
		isRefreshInquiry=false;
		if (IsNull.isNull(s)) {
			DialogService.getRetry(a, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getInquiry();
				}
			});

		} else {
			JSONObject jo1 = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo1, "code");
			if (code == 0) {
				page_inquiry++;
				String s2 = JsonHelp.getString(jo1, "object");
				InquiryBin bin = gson.fromJson(s2, InquiryBin.class);
				inquiryBin = bin;
				a.setInquiry(inquiryBin);
			} else {
				Toast.makeText(a, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Requests page_inquiry as it stands, which after a successful load already points at the next
	 * page.
	 */
	public void moreInquiry() {
		getInquiry();
	}

	public void moreOrder() {
		getOrder();
	}

	/**
	 * NoticeService resolves the type to an Intent; when it yields null nothing starts. The launch
	 * is posted to h rather than run directly, so it happens on the handler's thread.
	 */
	public void handlerNotice(String message, String extras) {
		DialogService.closeWaitDialog();
		JSONObject jo = JsonHelp.newJson(extras);
		String type = JsonHelp.getString(jo, "type");
		String referId = JsonHelp.getString(jo, "referId");
		Intent in = com.jalvilia.test.service.NoticeService.getIntent(type, a);
		if (in != null) {
			in.putExtra("id", referId);
			Message msg = h.obtainMessage();
			msg.what = StartActivity;
			msg.obj = in;
			h.sendMessage(msg);
		}
	}

	/**
	 * Reads type, referId, Message and Title from the extras JSON and forwards all four as the
	 * intent extras title, message, id and type.
	 */
	public void handlerNotice(String extras) {
		MyLog.log("hme:extras:" + extras);
		JSONObject jo = JsonHelp.newJson(extras);
		String type = JsonHelp.getString(jo, "type");
		String referId = JsonHelp.getString(jo, "referId");
		String message = JsonHelp.getString(jo, "Message");
		String title = JsonHelp.getString(jo, "Title");
		Intent in = com.jalvilia.test.service.NoticeService.getIntent(type, a);
		if (in != null) {
			in.putExtra("title", title);
			in.putExtra("message", message);
			in.putExtra("id", referId);
			in.putExtra("type", type);
			Message msg = h.obtainMessage();
			msg.what = StartActivity;
			msg.obj = in;
			h.sendMessage(msg);

		}
	}

	private Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GetInquiry:
				String s = (String) msg.obj;
				getInquiry(s);
				break;
			case GetOrder:
				String s1 = (String) msg.obj;
				getOrder(s1);
				break;
			case StartActivity:
				Intent in = (Intent) msg.obj;
				// Results come back to the activity under request code GetNotice.
				a.startActivityForResult(in, GetNotice);
				break;
			case getImeiOk:
				String s3 = (String) msg.obj;
				getImeiOk(s3);
				break;
			case GetCarStatus:
				String s4 = (String) msg.obj;
				showCarStatus(s4);
				break;
			case SaveCarStatus:
				String s5 = (String) msg.obj;
				saveCarStatus(s5);
				break;
			}
		};
	};

	/**
	 * On code 0 it shows a success toast and tells the activity; a non-zero code shows the raw
	 * reply through ErrorService.
	 */
	private void saveCarStatus(String s) {
		DialogService.closeWaitDialog();
		if (IsNull.isNull(s)) {
			DialogService.getRetry(a, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					saveCarStatus(status, targetLocation);
				}
			});
		} else {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				Toast.makeText(a, R.string.suceess, Toast.LENGTH_LONG).show();
				a.saveCarStatusOk();
			} else {
				ErrorService.showError(s);
			}
		}
	}

	/**
	 * Handles the reply to the device change: on code 0 the user must confirm before the order
	 * detail opens.
	 */
	private void getImeiOk(String s) {
		DialogService.closeWaitDialog();
		if (s == null) {
			DialogService.getRetry(a, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getImei(imei, orderId);
				}
			});
		} else {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				getImeiOk();
			} else {
				ErrorService.showError(a, s);
			}
		}
	}

	private void getImeiOk() {
		new AlertDialog.Builder(a)
				.setTitle("标题")
				.setMessage("确定扫描?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent in = new Intent(a,
										OrderDetailActivity.class);
								// Order id and guest name come from the orderListBin stored by
								// changeOrder.
								in.putExtra("id", orderListBin.getOrderId());
								in.putExtra("guestName", orderListBin
										.getGuestUser().getGuestName());
								a.startActivity(in);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Stores the order and device value first, so the retry in getImeiOk and the detail launch
	 * after confirmation use the same data.
	 */
	public void changeOrder(OrderListBin orderListBin, String imei) {
		this.orderListBin = orderListBin;
		this.orderId = orderListBin.getOrderId();
		this.imei = imei;
		getImei(imei, orderId);
	}

	class ChangeImeiThread extends Thread {
		private String orderId;
		private String imei;

		public ChangeImeiThread(String orderId, String imei) {
			this.orderId = orderId;
			this.imei = imei;

		}

		public void run() {
			String s = HttpService.changeImei(orderId, imei);
			Message msg = h.obtainMessage();
			msg.obj = s;
			msg.what = getImeiOk;
			h.sendMessage(msg);
			MyLog.log("ChangeImeiThread:" + s);
			super.run();
		}
	}

	private void getImei(String imei, String orderId) {
		DialogService.showWaitDialog(a);
		new ChangeImeiThread(orderId, imei).start();
	}

	public void refreshOrder() {
		page_order = 1;
		getOrder();
	}

}
