/*
 * Opens a URL by parsing it and starting whatever activity answers a VIEW intent, using the
 * caller's context.
 */
package com.jalvilia.test.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserService {

	public void start(String url,Context context){
		  Uri uri = Uri.parse(url);  
		  Intent in=new Intent();
		  in.setAction("android.intent.action.VIEW");  
		  in.setData(uri);
		  context.startActivity(in);  
	}
}
