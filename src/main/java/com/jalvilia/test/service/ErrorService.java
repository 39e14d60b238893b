/*
 * Turns a server JSON reply into user feedback based on its code: -3 shows errorMsg or a fallback
 * text, -2 starts a relogin, -1 shows errorMsg, and any other code does nothing.
 */
package com.jalvilia.test.service;

import android.content.Context;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;

import org.json.JSONObject;

public class ErrorService {

	public static void showError(Context c, String s) {
		JSONObject jo=JsonHelp.newJson(s);
		switch (JsonHelp.getInt(jo, "code")) {
		case -3:
			String errorMsg=JsonHelp.getString(jo,"errorMsg");
			// A null context skips the toast, and in the -2 case it skips the relogin too.
			if(c!=null){
				if(IsNull.isNull(errorMsg)){
					Toast.makeText(c, "未知异常", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(c, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case -2:
			// 登录过期
			if(c!=null){
				Toast.makeText(c, "正在重新登录,请稍候....", Toast.LENGTH_SHORT).show();
				LoginService.loginAgain(c);
			}
			break;
		case -1:
			String errorMsg2=JsonHelp.getString(jo, "errorMsg");
			if(c!=null){
				Toast.makeText(c, errorMsg2, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}

	public static void showError(String s) {
		// Version without a context: only code -2 has an effect, and it shows no toast.
		if (JsonHelp.getInt(JsonHelp.newJson(s), "code") == -2) {
			// 登录过期
			LoginService.loginAgain();
		}
	}

}
