/*
 * Supplies the notice screen with two lists: stored notices for the logged-in user, read from the
 * local database, and system notices fetched page by page over HTTP. A GetDataThread fetches the
 * data and posts the reply string to the handler, which parses it and updates the activity. The
 * page counter is shared by getSysData and MoreSysNoticeData, and the wait dialog that getSysData
 * opens is closed by handlerData.
 */
package com.jalvilia.e456.app.driver.service;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.jalvilia.e456.app.driver.NoticeActivity;
import com.jalvilia.e456.app.driver.bin.NoticeBin;
import com.jalvilia.e456.app.driver.bin.NoticeListBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.sql.NoticeSQLService;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class NoticeService {

	private NoticeSQLService sqlService;
	private Gson gson;
	private NoticeActivity activity;
	/**
	 * Starts at 1, and MoreSysNoticeData raises it before fetching, so the first "more" call asks
	 * for page 2. Nothing in this class lowers it, and a retry reuses the current value.
	 */
	private int page = 1;

	public NoticeService(NoticeActivity activity) {
		this.activity = activity;
		gson = new Gson();
		sqlService = new NoticeSQLService(activity);

		getData();
	}

	public void getData() {
		List<NoticeBin> list = sqlService.selectByLoginId(LoginService.loginId);
		activity.setNoticeListBin(list);
	}

	/** 通知 消息相关 **/
	private final static int GetData = 11;
	/**
	 * It is built without a Looper argument, so it posts to the thread that constructs this
	 * service; field initializers run before the constructor body.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GetData:

				String s = (String) msg.obj;
				handlerData(s);
				break;
			default:
				break;
			}
		};
	};

	class GetDataThread extends Thread {

		private int page;

		/**
		 * The page is copied here, so a later change to the outer counter does not affect a
		 * request that is already running.
		 */
		public GetDataThread(int page) {
			this.page = page;
		}

		public void run() {
			String s = HttpService.getNotice(page);
			android.os.Message msg = handler.obtainMessage();
			msg.what = GetData;
			msg.obj = s;
			handler.sendMessage(msg);
			super.run();
		};
	};

	private void handlerData(String s) {
		DialogService.closeWaitDialog();
		// An empty or null reply offers a retry, which calls getSysData again for the same page.
		if (IsNull.isNull(s)) {
			DialogService.getRetry(activity, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getSysData();
				}
			});
		} else {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			MyLog.log("s:" + s);
			if (code == 0) {
				String object = JsonHelp.getString(jo, "object");
				NoticeListBin bin = gson.fromJson(object, NoticeListBin.class);
				activity.setSysNoticeListBin(bin);
			} else {
				ErrorService.showError(activity, s);

			}
		}
	}

	public void getSysData() {
		DialogService.showWaitDialog(activity);
		new GetDataThread(page).start();
	}

	public void MoreSysNoticeData() {
		page += 1;
		getSysData();
	}
	
	public void deleteData(){
		sqlService.delete();
	}

}
