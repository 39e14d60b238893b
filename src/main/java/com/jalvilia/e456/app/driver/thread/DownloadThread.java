/*
 * Downloads the resource named by the constructor argument on a background thread. It hands the
 * bytes, possibly null, to the Handler as an OiService.DownloadOk message.
 */
package com.jalvilia.e456.app.driver.thread;

import android.os.Handler;
import android.os.Message;

import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.service.OiService;
import com.jalvilia.test.service.HttpService;

public class DownloadThread extends Thread{
	private Handler h;
	private String name;

	/**
	 * Leaves h unset, and run posts to h, so only instances built with the two-argument
	 * constructor can be run.
	 */
	public DownloadThread(String name){
		this.name = name;
	}
	
	public DownloadThread(String name,Handler h){
		this.name = name;
		this.h = h;
	}
	
	@Override
	public void run() {
		byte[] buffer = HttpService.download(name);
		MyLog.log("buffer.l:"+(buffer == null)); 
		if(buffer==null){
			MyLog.log("未获取到数据");
		}else{
			MyLog.log("获取到数据长度:"+buffer.length);
		}
		// The message is sent even when buffer is null, so the receiver must handle a null obj.
		Message msg = h.obtainMessage();
		msg.what = OiService.DownloadOk;
		msg.obj = buffer;
		h.sendMessage(msg);
		super.run();
	}
}
