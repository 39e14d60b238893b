/*
 * Shows the activity_preferential layout as a static page, and Fanhui closes it when clicked.
 */
package com.jalvilia.e456.app.driver;

import android.os.Bundle;
import android.view.View;

public class PreferentialActivity extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferential);
	}

	public void Fanhui(View v) {
		finish();
	}
}
