/*
 * Records the default display's size in pixels once, at construction, and builds layout params
 * scaled from it.
 */
package com.jalvilia.e456.app.driver.service;

import android.app.Activity;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WindowService {
	private int height;
	private int width;

	public WindowService(Activity activity){
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		height = display.getHeight();  
		width = display.getWidth();  
	}


	public int getHeight() {
		return height;
	}


	public int getWidth() {
		return width;
	}
	
	/**
	 * 均乘以比例
	 * @param width 宽度比例
	 * @param height 高度比例
	 */
	public ViewGroup.LayoutParams getLayoutParams(int width,double height){
		// Width takes an integer multiplier and height a fractional one, truncated toward zero; on
		// a 720x1280 display, (1, 0.25) gives 720x320.
		int tempWidth = this.width * width;
		int tempHeight = (int) (this.height * height);
		return new LinearLayout.LayoutParams(tempWidth, tempHeight);
	}

}
