/*
 * Loads an image from a file path and rescales it so its larger side matches the window width. It
 * then uploads it Base64-encoded through HttpService and posts the server's reply string to the
 * Handler with what 11. The scaled bitmap is also left in the static field bitmap so other code
 * can show it.
 */
package com.jalvilia.e456.app.driver.thread;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.jalvilia.e456.app.driver.help.MyBitmap;
import com.jalvilia.e456.app.driver.help.MyImage;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.WindowService;

import java.io.File;

public class UploadThread extends Thread{

	private String path;
	private String name;
	private Handler h;
	private HttpService httpService;
	private Activity a;

	/**
	 * Shared by all instances; each run overwrites it, so it holds whichever upload assigned it
	 * last.
	 */
	public static Bitmap bitmap;
	
	public UploadThread(String path,String name,Handler h,Activity a){
		this.a = a;
		this.path = path;
		this.name = name;
		this.h = h;
		httpService = new HttpService();
	}
	
	@Override
	public void run() {
		Bitmap b = MyBitmap.getBitmap2SDK(path);
		WindowService w = new WindowService(a);
		int width = b.getWidth();
		int height = b.getHeight();
		// scale by the larger side against the window width
		int max = width>height?width:height;
		// Example: a 3000x2000 image in a 1080-wide window gives max 3000 and scale 0.36, so it is
		// decoded at 1080x720. Images smaller than the window width get a scale above 1.
		float scale = (float) w.getWidth()/max;
		b = MyImage.decodeFile(path,(int) (b.getWidth()*scale),(int) (b.getHeight()*scale), new MyImage.ScalingLogic());
		bitmap = b;
		String base64 = MyBitmap.Bitmap2StrByBase64(b);
		String uploadFileName = new File(path).getName();
		String s = httpService.upload(1, base64, name, uploadFileName);
		
		Message msg = h.obtainMessage();
		msg.obj = s;
		msg.what = 11;
		h.sendMessage(msg);
		MyLog.log("s:"+s);
		super.run();
	}
}
