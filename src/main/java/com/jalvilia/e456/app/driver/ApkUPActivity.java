/*
 * Downloads an APK from the "url" intent extra into an "APP" folder and shows progress as
 * percentage text. It uses external storage when that is mounted or not removable, and the app
 * cache directory otherwise. When the download finishes, the file is opened with a
 * package-installer intent. initview must run before download, because it sets the save path and
 * the final file name. onDestroy cancels the download handle.
 */
package com.jalvilia.e456.app.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 下载新版本apk并安装，下载进度以百分比文字显示
 * 
 * 文件拼接和检查
 */
public class ApkUPActivity extends MyActivity {
	private ProgressBar pro;
	private HttpUtils http;
	private HttpHandler handler;
	private TextView textView;
	private String apk_url = null;
	private static final String mulu = "APP";
	/**
	 * Base name only; initview appends the app version and ".apk" once, so calling initview again
	 * would stack suffixes.
	 */
	private String apkName = "drive";
	private File cacheDirfile;
	private String cachePath;
	private String mSavePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_apk_up);
		apk_url = getIntent().getStringExtra("url");
		initview();
		download();
	}

	@SuppressLint("NewApi")
	private void initview() {
		textView = (TextView) findViewById(R.id.apk_number);
		pro = (ProgressBar) findViewById(R.id.apk_progressBar2);
		http = new HttpUtils();
		// 获取sd卡状态
		String state = Environment.getExternalStorageState();
		// External storage is used when it is mounted, or when it cannot be removed even if it is
		// not reported as mounted.
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| !Environment.isExternalStorageRemovable()) { // 如果sd卡存在或者不可移除
			String sdpath = Environment.getExternalStorageDirectory()
					+ File.separator;
			mSavePath = sdpath + mulu;

		} else {
			mSavePath = getCacheDir().getPath() + File.separator + mulu;
		}
		cacheDirfile = new File(mSavePath);
		if (!cacheDirfile.exists()) { // 检查路径是否存在
			cacheDirfile.mkdirs();// 创建文件夹
		}
		// For example, an app_version of "1.2" gives "drive1.2.apk".
		apkName += getString(R.string.app_version) + ".apk";
	}

	private void download() {
		String apkPath = mSavePath + File.separator + apkName;
		Log.i("SIMPLE", "apkPath:::" + apkPath);
		handler = http.download(apk_url, apkPath, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Progress text is recomputed from the raw byte counts on every callback.
						textView.setText(getNotiPercent(current, total));

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						textView.setText("100%");
						installApk();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure with exactly this message is treated as a finished download
						// and installs just like success; any other failure only logs and shows
						// the message.
						if (msg.equals("maybe the file has downloaded completely")) {
							textView.setText("100%");
							installApk();
						} else {

							Log.i("SIMPLE", "HttpException:::" + msg);
							Toast.makeText(ApkUPActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Converts byte counts to an integer percentage, truncated toward zero. For example, 512 of
	 * 2048 gives "25%", and 2049 of 2048 is capped at "100%". Any zero or negative value for
	 * either count gives "0%".
	 */
	public static String getNotiPercent(long progress, long max) {
		int rate = 0;
		if (progress > 0 && max > 0) {
			if (progress > max) {
				rate = 100;
			} else {
				rate = (int) ((double) progress / max * 100);
			}
		}
		return rate + "%";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// handler is set by download(), which onCreate always calls, so it exists here.
		handler.cancel();
	}

	

	private void installApk() {
		File apkfile = new File(mSavePath, apkName);
		Log.i("SIMPLE", "mSavePath :::"+mSavePath+"     apkfile:::" + apkfile.toString()+"::::apkname::"+apkName);
		if (apkfile.exists()) {
			Intent i1 = new Intent(Intent.ACTION_VIEW);
			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i1.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i1);
		}
	}

}
