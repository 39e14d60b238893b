/*
 * Reads the screen size once at construction and builds layout parameters scaled from it.
 */
package com.jalvilia.test.service;

import android.app.Activity;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * @Description:获取屏幕的高宽
 */
public class WindowService {

	private int height, width;

	public WindowService(Activity activity) {
		Display d = activity.getWindowManager().getDefaultDisplay();
		height = d.getHeight();
		width = d.getWidth();
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * @Title: getLayoutParams
	 * @Description: 按屏幕宽度的倍数和高度的比例生成布局参数
	 */
	public ViewGroup.LayoutParams getLayoutParams(int width, double height) {
		// Width is a whole multiple and height a truncated fraction of the screen: on 720x1280,
		// (1, 0.25) gives 720 by 320.
		int tempWidth= this.width * width;
		int tempHeight = (int) (this.height * height);
		return new LinearLayout.LayoutParams(tempWidth, tempHeight);
	}
}
