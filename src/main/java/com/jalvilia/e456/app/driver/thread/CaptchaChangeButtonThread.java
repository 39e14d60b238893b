/*
 * Counts down once per second on a background thread and posts each remaining count to the given
 * Handler as a ChangButton message, with the count in arg1.
 */
package com.jalvilia.e456.app.driver.thread;

import android.os.Handler;
import android.os.Message;

public class CaptchaChangeButtonThread extends Thread{

	public static final int ChangButton = 102;
	
	private int time = 60;
	
	private Handler h;
	
	public CaptchaChangeButtonThread(Handler h){
		this.h = h;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			// Starting from 60, the messages carry 59, 58 … 0 and finally -1: 61 messages over
			// about 61 seconds. An interrupt ends the count with no further message.
			while (time>=0) {
				time--;
				sleep(1000);
				Message msg = h.obtainMessage();
				msg.what = ChangButton;
				msg.arg1 = time;
				h.sendMessage(msg);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
