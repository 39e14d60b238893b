/*
 * Opens the phone dialer with a number filled in, or shows a long toast instead when IsNull
 * reports the number as empty.
 */
package com.jalvilia.test.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.help.IsNull;

public class CallService {
	public static void call(String call,Context context){
		if(IsNull.isNull(call)){
			Toast.makeText(context, R.string.noNumber, Toast.LENGTH_LONG).show();
		}else{
			 // ACTION_DIAL only fills in the dialer, so the user still has to press call.
			 Uri uri = Uri.parse("tel:" + call);  
			 Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
			 context.startActivity(intent);  
			}
		}
}
