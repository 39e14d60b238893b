/*
 * Lets the user pick a year, month and day on three wheels and returns them to the caller as int
 * extras "y", "m" and "d" with RESULT_OK. onCreate creates the window service, reads the screen
 * height, finds the views, sizes the root layout to the screen, fills the wheels and then attaches
 * the listeners. The listeners keep y, m and d in step with the wheel indexes, and confirm reads
 * those fields.
 */
package com.jalvilia.e456.app.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvilia.e456.app.driver.wheel.OnWheelChangedListener;
import com.jalvilia.e456.app.driver.wheel.WheelService;
import com.jalvilia.e456.app.driver.wheel.WheelView;
import com.jalvilia.test.service.WindowService;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 类描述：获取时间
 */
public class GetDateActivity extends BlurActivity {
	private LinearLayout linearLayout,wheel_LinearLayout;
	private WheelView
	year_WheelView,month_WheelView,
	day_WheelView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_date);
		windowService=new WindowService(this);
		initData();
		initView();
		initWindow();
		// initWheel must run before initListener, because initListener seeds y from year, which
		// initWheel sets; initData must run earlier still so height is set when the wheels are
		// sized.
		initWheel();
		initListener();
	}
	/**
	 * m and d start at 1 to match the month and day wheels, which start at index 0; y is set in
	 * initListener.
	 */
	private int y,m=1,d=1;
	/**
	 * 类描述：确定
	 * 方法名：confirm 
	 * 返回类型：void 
	 *
	 */
	public void confirm(View view){
		Intent in=new Intent();
		in.putExtra("y", y);
		in.putExtra("m", m);
		// GregorianCalendar months are zero-based, hence m - 1; the day is capped at the month's
		// length, so y=2023, m=2, d=31 sends 28.
		in.putExtra("d", Math.min(d, new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)));
		GetDateActivity.this.setResult(Activity.RESULT_OK, in);
		finish();
	}
	private int firstYear;
	private void initListener(){
		y=year;
		year_WheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The year wheel's index counts up from firstYear (1964), so index 0 is 1964 and
				// index 60 is 2024.
				y=firstYear+newValue;
			}
		});
		month_WheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				m=newValue+1;
			}
		});
		day_WheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The day wheel always offers 1 to 31, whatever the month; confirm caps the day at
				// the month's last day.
				d=newValue+1;
			}
		});
	}
	/**
	 * 屏幕高度
	 */
	private int height;
	private void initData(){
		height=windowService.getHeight();
	}
	private int year;
	private void initWheel(){
		Date now=new Date();
		// Date.getYear counts from 1900, so adding 1900 gives the calendar year.
		year=now.getYear()+1900;
		firstYear=1900+64;
		// year-firstYear is the current year's offset from firstYear, the same offset the year
		// listener adds back; for 2024 that is 60.
		WheelService.setBinInt(year_WheelView, year,firstYear,year-firstYear,"", height/15);
		WheelService.setBinInt(month_WheelView, 12,1, 0,"", height/15);
		WheelService.setBinInt(day_WheelView, 31,1,0, "", height/15);
	}
	private WindowService windowService;
	private void initWindow(){
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(windowService.getWidth(),windowService.getHeight());
		linearLayout.setLayoutParams(lp);
	}

	private void initView(){
		linearLayout=(LinearLayout) findViewById(R.id.linearLayout);
		wheel_LinearLayout=(LinearLayout) findViewById(R.id.wheel_linearLayout);
		year_WheelView=(WheelView) findViewById(R.id.year_wheel);
		month_WheelView=(WheelView) findViewById(R.id.month_wheel);
		day_WheelView=(WheelView) findViewById(R.id.day_wheel);
		
	}
	public void back(View v){
		finish();
	}

}
