package com.jalvilia.e456.app.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 界面基类：无标题栏
 * 
 */
public class MyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
