/*
 * Checks for an app update as soon as it is constructed. A background thread fetches version data
 * and posts it to a handler on the constructing thread. The handler offers a download when the
 * server version differs from the built-in one, or offers a retry when the fetch fails or returns
 * a nonzero code. No dialog is shown once the activity is finishing. The download opens a browser
 * screen for a fixed package location.
 */
package com.jalvilia.test.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalvilia.e456.app.driver.BrowserActivity;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;

import org.json.JSONObject;

public class VersionService {

	/**
	 * The message what value shared by the worker thread and the handler.
	 */
	private static final int GetVersion = 11;

	private Activity activity;

	public VersionService(Activity ac) {
		activity = ac;
		// The handler field is already assigned here, since field initializers run before the
		// constructor body.
		new getVersionThread(handler).start();
	}

	/**
	 * Created with no looper argument, so it runs on the thread that constructed the service,
	 * where the dialogs are shown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GetVersion:
				// 界面已关闭，不再弹出对话框
				if (activity.isFinishing()) {
					break;
				}
				String content = (String) msg.obj;
				handlerVersion(content);
				break;
			}
		};
	};

	private void handlerVersion(String content) {
		// A null body counts as a failed fetch, and so does any code other than 0.
		if (content == null) {
			noVersion();
		} else {
			JSONObject jo = JsonHelp.newJson(content);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0) {
				JSONObject object = JsonHelp.getJson(jo, "object");
				final String version = JsonHelp.getString(object, "version");
				uploadApp(version);
			} else {
				noVersion();
			}
		}
	}

	/**
	 * @Title: uploadApp
	 * @Description: 提示需要更新
	 */
	private void uploadApp(final String version) {
		String app_version = activity.getString(R.string.app_version);
		// Plain string comparison: with app_version "1.2", a server value of "1.3" or "1.1"
		// prompts, while "1.2" shows nothing.
		if (!app_version.equals(version)) {
			new AlertDialog.Builder(activity)
					.setTitle("发现新版本")
					.setMessage("是否下载?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									getNewVersion(version);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@SuppressLint("NewApi")
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * @Title: noVersion
	 * @Description: 获取版本信息失败
	 */
	private void noVersion() {
		if (activity != null)
			new AlertDialog.Builder(activity)
					.setTitle("获取版本信息失败")
					.setMessage("是否重新获取?")
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									
									// Retrying starts a new worker that posts to the same handler,
									// so the check can repeat until it succeeds or the user
									// cancels.
									new getVersionThread(handler).start();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
	}

	/**
	 * @Title: getNewVersion
	 * @Description: 在浏览器中下载升级包
	 */
	private void getNewVersion(String version) {
		String url = "http://downloads.example/uploads/driverClient.apk";
		 MyLog.log("url" + url);

		Intent in = new Intent(activity, BrowserActivity.class);

		in.putExtra("url", url);
		in.putExtra("title", activity.getString(R.string.uploadNewVersion));

		activity.startActivity(in);
	}

	class getVersionThread extends Thread {

		private Handler handler;

		public getVersionThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Runs off the constructing thread; the result, possibly null, is handed to the
			// handler rather than used here.
			String content = HttpService.getVersion();
			Message msg = handler.obtainMessage();
			msg.what = GetVersion;
			msg.obj = content;
			handler.sendMessage(msg);
			super.run();
		}
	}
}
