/*
 * Loads one inquiry's details for InquiryDetailActivity: the constructor reads id and number from
 * the launching Intent and, when id is not empty, fetches the details on a worker thread. The
 * reply goes through Handler h to showData, which decodes it into an InquiryDetailBin that the
 * activity shows and getId reads, or offers a retry on an empty reply.
 */
package com.jalvilia.e456.app.driver.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalvilia.e456.app.driver.InquiryDetailActivity;
import com.jalvilia.e456.app.driver.adapter.InquiryDetailBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 询价详情的具体实现
 */
public class InquiryDetailService {
	private InquiryDetailActivity a;
	private Gson gson;

	private String id;
	private int number;
	private InquiryDetailBin bin;

	private final int GetData = 12;

	public InquiryDetailService(InquiryDetailActivity a) {
		this.a = a;
		gson = new Gson();
		// h is already set here, since field initializers run before the constructor body.
		initData();
	}

	private void initData() {
		Intent in = a.getIntent();
		id = in.getStringExtra("id");
		// number is -1 when the Intent carries no number extra.
		number = in.getIntExtra("number", -1);

		getData();
	}

	public void getData() {
		// With an empty id no request is sent and no wait dialog is shown.
		if (!IsNull.isNull(id)) {
			DialogService.showWaitDialog(a);
			new MyThread(id).start();
		}
	}

	class MyThread extends Thread {
		private String id;

		public MyThread(String id) {
			this.id = id;
		}

		public void run() {
			super.run();
			String s = HttpService.getInquiryDetail(id);
			Message msg = h.obtainMessage();
			msg.what = GetData;
			msg.obj = s;
			h.sendMessage(msg);
			MyLog.log("s:" + s);
		};
	}

	private Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GetData:
				String s = (String) msg.obj;
				showData(s);
				break;
			}
		};
	};

	private void showData(String s) {
		DialogService.closeWaitDialog();
		// Retry calls getData again with the same id from the Intent.
		if (IsNull.isNull(s)) {
			DialogService.getRetry(a, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					getData();
				}
			});
		} else {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				String s2 = JsonHelp.getString(jo, "object");
				InquiryDetailBin bin = gson.fromJson(s2,
						InquiryDetailBin.class);
				this.bin = bin;

				a.ShowData(bin);

			} else {
				ErrorService.showError(a, s);
			}
		}
	}

	public String getId() {
		// Returns an empty string until a reply has been decoded; the id comes from the loaded
		// bin, not from the Intent extra.
		return bin == null ? "" : bin.getInquiryId();
	}

	public int getNumber() {
		return number;
	}
}
