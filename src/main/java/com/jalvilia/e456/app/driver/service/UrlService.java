/*
 * Opens BrowserActivity from the given activity, passing the url and title as intent extras under
 * the keys "url" and "title".
 */
package com.jalvilia.e456.app.driver.service;

import android.app.Activity;
import android.content.Intent;

import com.jalvilia.e456.app.driver.BrowserActivity;

public class UrlService {
	
	public static void showUrl(String url,Activity activity, String title) {

		Intent i = new Intent(activity, BrowserActivity.class);
		i.putExtra("url", url);
		i.putExtra("title", title);
		activity.startActivity(i);

	}
	
}
