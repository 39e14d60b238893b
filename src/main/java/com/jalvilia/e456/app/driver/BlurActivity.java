/*
 * Sets its window to blur and dim whatever lies behind it. The dim is half strength on a 0-to-1
 * scale. It sets no content view of its own.
 */
package com.jalvilia.e456.app.driver;

import android.os.Bundle;
import android.view.WindowManager;

public class BlurActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		WindowManager.LayoutParams lp2 = this.getWindow().getAttributes();
		// 0 leaves the background undimmed and 1 makes it fully dark.
		lp2.dimAmount = 0.5f;
		this.getWindow().setAttributes(lp2);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
