/*
 * Requests a registration captcha for the given number on a background thread. It reports the
 * outcome to the Handler as a FindCaptcha message: arg1 holds the result code and obj an error
 * text.
 */
package com.jalvilia.e456.app.driver.thread;

import android.os.Handler;
import android.os.Message;

import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.test.service.HttpService;

import org.json.JSONObject;

public class FindCaptchaThread extends Thread{

	private String number;
	private Handler h;
	
	public static final int FindCaptcha = 11;
	
	public FindCaptchaThread(String number,Handler h){
		this.number = number;
		this.h = h;
	}
	
	@Override
	public void run() {
		super.run();
		String str = HttpService.registerCaptcha(number);
		JSONObject json = null;
		int code = 0;
		String msg = "";
		// When IsNull reports the reply empty, the code is -2 with an empty message. Otherwise the
		// code comes from the JSON field "code", and only code -1 fills msg from "errorMsg".
		if(IsNull.isNull(str)){
			code = -2;
		}else{
			json = JsonHelp.newJson(str);
			code = JsonHelp.getInt(json, "code");
			if(code == -1){
				msg = JsonHelp.getString(json, "errorMsg");
			}
			
		}
		
		Message message =h.obtainMessage();
		message.what = FindCaptcha;
		message.arg1 = code;
		message.obj = msg;
		h.sendMessage(message);
	}
}
