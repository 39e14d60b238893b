/*
 * Drives the proof-change screen: on construction it downloads images 0 to 3 one after another
 * through OiService and hands each decoded bitmap to the activity, and on request it uploads a
 * chosen file. Both flows report back through Handler h, so the replies are handled on the thread
 * that built this object.
 */
package com.jalvilia.e456.app.driver.service;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;

import com.jalvilia.e456.app.driver.ChangeProofAcitivity;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyBitmap;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;

import org.json.JSONObject;

/**
 * 实现 更改凭证
 */
public class ChangeProofService {

	private ChangeProofAcitivity a;
	private OiService oiService;

	private int downloadId;
	private int uploadId;
	private String name;
	private String path;

	public ChangeProofService(ChangeProofAcitivity a) {
		this.a = a;
		oiService = new OiService(a);

		// 下载图片
		DialogService.showWaitDialog(a);
		// h is already set here because field initializers run before the constructor body;
		// downloadId is still 0, so the chain starts at image 0.
		getImage(downloadId);
	}

	private void getImage(int id) {
		oiService.startDownloadImage(id, h);
	}

	public void upload(String path, int uploadId) {
		// path and uploadId are kept so the retry dialog in handler can resend the same upload.
		this.uploadId = uploadId;
		this.path = path;
		name = oiService.getName(uploadId);
		DialogService.showWaitDialog(a);
		oiService.startUpload(path, name, h, a);
	}

	/**
	 * 处理handler
	 */
	private Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 11:
				String s2 = (String) msg.obj;
				handler(s2);
				break;
			case OiService.DownloadOk:
				byte[] buffer = (byte[]) msg.obj;
				handlerDownLoad(buffer);
				break;
			}
		}
	};

	private void handlerDownLoad(byte[] buffer) {
		Bitmap b = MyBitmap.Bytes2Bimap(buffer);
		a.downloadOk(downloadId, b);
		// The next download starts only after this one finishes: ids 0, 1, 2 and 3 are fetched,
		// and after id 3 the wait dialog closes.
		if (downloadId < 3) {
			downloadId++;
			getImage(downloadId);
		} else {
			DialogService.closeWaitDialog();
		}
	}

	/**
	 * 本次是处理 上传
	 * 
	 * @param s
	 */
	private void handler(String s) {
		DialogService.closeWaitDialog();
		// A null reply offers a retry; otherwise code 0 reports success and any other code shows
		// the raw reply.
		if (s == null) {
			DialogService.getRetry(a, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					upload(path, uploadId);
				}
			});
		} else {
			JSONObject jo = JsonHelp.newJson(s);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				a.uploadOk();
			} else {
				ErrorService.showError(a, s);
			}
		}
	}

}
