/*
 * Fetches a person record when constructed and uploads changes, each on a background thread whose
 * reply returns through Handler h under GetData or UploadData. Each request shows a wait dialog
 * that the matching handler closes. Only a null reply counts as a failure and opens a retry dialog
 * repeating the request. A code of 0 passes the parsed PeopleBin to the activity or confirms the
 * upload, and other replies go to ErrorService.
 */
package com.jalvilia.e456.app.driver.service;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.ChangePeopleAcitivity;
import com.jalvilia.e456.app.driver.bin.PeopleBin;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class ChangePeopleService {
	private static final int GetData = 11;
	private static final int UploadData = 12;
	/**
	 * The last list given to uploadData, reused by the retry dialog.
	 */
	private List<String> list;

	private ChangePeopleAcitivity activity;

	private Gson gson;

	/**
	 * Must be called on the UI thread, since h is created during field initialization and getData
	 * shows a dialog at once.
	 */
	public ChangePeopleService(ChangePeopleAcitivity activity) {
		this.activity = activity;
		gson = new Gson();
		getData();
	}

	private void getData() {
		DialogService.showWaitDialog(activity);
		new GetDataThread().start();
	}

	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GetData:
				String s = (String) msg.obj;
				handlerGetData(s);
				break;
			case UploadData:
				String u = (String) msg.obj;
				handlerUploadData(u);
				break;
			default:
				break;
			}
		};
	};

	private void handlerUploadData(String s) {
		DialogService.closeWaitDialog();
		// Only null triggers a retry; an empty string goes on to JSON parsing.
		if (s == null) {
			DialogService.getRetry(activity, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					uploadData(list);
				}
			});
		} else {
			MyLog.log("s:" + s);
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				// uploadOk runs before the success toast is shown.
				activity.uploadOk();
				Toast.makeText(activity, "修改成功", Toast.LENGTH_LONG).show();
			} else {
				ErrorService.showError(activity, s);
			}
		}
	}

	private void handlerGetData(String s) {
		DialogService.closeWaitDialog();
		if (s == null) {
			DialogService.getRetry(activity, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					getData();
				}
			});
		} else {

			MyLog.log("s:" + s);
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {

				// The object field is read as a JSON string and mapped onto PeopleBin by Gson.
				String object = JsonHelp.getString(jo, "object");
				MyLog.log("object:" + object);
				PeopleBin bin = gson.fromJson(object, PeopleBin.class);
				activity.setPeople(bin);
			} else {
				ErrorService.showError(activity, s);
			}
		}

	}

	/**
	 * Stores the list before starting the thread so a failed upload can be retried with the same
	 * values.
	 */
	public void uploadData(List<String> list) {
		DialogService.showWaitDialog(activity);
		this.list = list;
		new UploadThread(list).start();
	}

	class UploadThread extends Thread {
		private List<String> list;

		public UploadThread(List<String> list) {
			this.list = list;
		}

		@Override
		public void run() {
			super.run();
			// The list needs at least seven entries: indices 0, 3, 4, 2, 5 and 6 are passed in
			// that order, and index 1 is not sent.
			String s = HttpService.getUpdatePeople(list.get(0), list.get(3),
					list.get(4), list.get(2), list.get(5), list.get(6));
			Message m = h.obtainMessage();
			m.what = UploadData;
			m.obj = s;
			h.sendMessage(m);
		}
	}

	class GetDataThread extends Thread {
		@Override
		public void run() {
			String s = HttpService.getPeopleData();
			Message m = h.obtainMessage();
			m.what = GetData;
			m.obj = s;
			h.sendMessage(m);
			super.run();
		}

	}
}
