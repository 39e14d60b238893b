/*
 * Loads a car record when constructed and uploads edits to it, each on a background thread whose
 * result comes back through Handler h. getData and uploadBin show a wait dialog, the thread calls
 * HttpService, and the reply is posted under GetData or UploadData. The matching handler closes
 * the dialog first. An empty reply opens a retry dialog that repeats the same request, a code of 0
 * updates the activity, and any other reply goes to ErrorService.
 */
package com.jalvilia.e456.app.driver.service;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.ChangeCarAcitivity;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.CarBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ChangeCarService {
	private static final int GetData = 11;
	private static final int UploadData = 12;
	private ChangeCarAcitivity activity;

	private Gson gson;
	/**
	 * The last bin passed to uploadBin, kept so the retry dialog can resend it.
	 */
	private CarBin bin;

	/**
	 * Must be called on the UI thread: h is created during field initialization, and getData shows
	 * a dialog at once.
	 */
	public ChangeCarService(ChangeCarAcitivity activity) {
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
				handlerData(s);

				break;
			case UploadData:
				String us = (String) msg.obj;
				handlerUploadData(us);

				break;
			default:
				break;
			}
		};
	};

	private void handlerUploadData(String s) {
		DialogService.closeWaitDialog();
		if (IsNull.isNull(s)) {
			DialogService.getRetry(activity, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					// Resends the CarBin stored by uploadBin.
					uploadBin(bin);
				}
			});
		} else {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				Toast.makeText(activity, R.string.suceess, Toast.LENGTH_LONG)
						.show();
				// Runs only when the server's code field is 0.
				activity.uploadOk();
			} else {
				ErrorService.showError(activity, s);
			}
		}
	}

	private void handlerData(String s) {
		DialogService.closeWaitDialog();
		if (IsNull.isNull(s)) {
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
				String object = JsonHelp.getString(jo, "object");
				// The parsed car goes only to the activity; this local shadows the field, which
				// keeps the last uploaded bin.
				CarBin bin = gson.fromJson(object, CarBin.class);
				activity.setCarBin(bin);
			} else {
				ErrorService.showError(activity, s);
			}
		}
	}

	public void uploadBin(CarBin bin) {
		DialogService.showWaitDialog(activity);
		this.bin = bin;
		// The field is set before the thread starts, so a retry after this upload fails resends
		// this same bin.
		new UploadThread(bin).start();
	}

	class UploadThread extends Thread {
		private CarBin bin;

		public UploadThread(CarBin bin) {
			this.bin = bin;
		}

		@Override
		public void run() {
			String s = HttpService.updateCar(bin);
			Message m = h.obtainMessage();
			m.what = UploadData;
			m.obj = s;
			h.sendMessage(m);
			MyLog.log("s:" + s);
			super.run();
		}
	}

	class GetDataThread extends Thread {
		@Override
		public void run() {		
			String s = HttpService.getCarData();
			Message m = h.obtainMessage();
			m.what = GetData;
			m.obj = s;
			h.sendMessage(m);
			super.run();
		}
	}
}
