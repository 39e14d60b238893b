/*
 * Uploads one proof image for the registration screen. upload looks up the proof name for the
 * index through OiService, shows a wait dialog and starts the upload. The handler then reads the
 * reply string and reports success or an error to the activity.
 */
package com.jalvilia.e456.app.driver.service;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.jalvilia.e456.app.driver.RegisterProofActivity;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;

import org.json.JSONObject;

public class RegisterProofService {

	private RegisterProofActivity activity;
	private OiService oiService;
	private String path;
	/**判断是那方面的认证资料*/
	private int uploadId;
	private String name;

	public RegisterProofService(RegisterProofActivity activity) {
		this.activity = activity;
		this.oiService =new OiService(activity);
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// upload finished
			case 11:
				String s = (String) msg.obj;
				handler(s);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * The path and index are kept in fields so the retry dialog can repeat the same upload.
	 */
	public void upload(String path,int uploadId) {
		this.uploadId = uploadId;
		this.path = path;
		name = oiService.getName(uploadId);
		DialogService.showWaitDialog(activity);
		oiService.startUpload(path, name, handler, activity);
	}
	
	private void handler(String s) {
		DialogService.closeWaitDialog();
		// A null reply offers a retry; code 0 calls uploadOk, and other codes go to ErrorService.
		if (s == null) {
			DialogService.getRetry(activity, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					upload(path,uploadId);
				}
			});
		} else {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				activity.uploadOk();
			} else {
				ErrorService.showError(activity, s);
			}
		}
	}

	

}
