/*
 * Maps an upload index to one of four proof names read from string resources, and starts upload or
 * download threads for those names.
 */
package com.jalvilia.e456.app.driver.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.thread.DownloadThread;
import com.jalvilia.e456.app.driver.thread.UploadThread;

import java.util.ArrayList;
import java.util.List;

/** 图片相关 */
public class OiService {
	
	private List<String> list = new ArrayList<String>();
	
	public static final int DownloadOk = 12;

	public OiService(Context context) {
		list.add(context.getString(R.string.proofStr1));
		list.add(context.getString(R.string.proofStr2));
		list.add(context.getString(R.string.proofStr3));
		list.add(context.getString(R.string.proofStr4));
	}
	
	/**
	 * Valid indices are 0 to 3, in the order the names were added; any other value makes the list
	 * throw IndexOutOfBoundsException.
	 */
	public  String getName(int uploadId){
		return list.get(uploadId);
	}

	public  void startUpload(String path, String name, Handler handler,
			Activity activity) {
		new UploadThread(path, name, handler, activity).start();
	}

	

	/**
	 * Uses the same index rule as getName.
	 */
	public void startDownloadImage(int i, Handler handler) {
		String name = list.get(i);
		new DownloadThread(name, handler).start();
	}




}
