/*
 * A two-tab cargo screen. A ViewPager holds CargoFmA and CargoFmB, and a two-button radio group
 * stays in sync with it in both directions, switching the highlighted text color with the page.
 * The "type" intent extra is stored in the static types field, and "QH" opens the second tab. The
 * static isOpen flag is true from onCreate until onDestroy, and the activity registers itself with
 * DemoApplication on creation.
 */
package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvilia.e456.app.driver.fragment.CargoFmA;
import com.jalvilia.e456.app.driver.fragment.CargoFmB;

import java.util.ArrayList;

/**
 * @ClassName: CarGoActivity
 * @Description: 货源主界面
 * 
 */
public class CarGoActivity extends FragmentActivity {
	private ViewPager mPager;// 页卡内容
	private ArrayList<android.support.v4.app.Fragment> fragmentList;
	private RadioButton buttonA, buttonB;
	private RadioGroup group;
	private CargoFmA fragmentA;
	private CargoFmB fragmentB;
	private int code = -2;
	/**
	 * Static, so it is shared across instances and overwritten by each onCreate; it holds "" when
	 * the intent has no type.
	 */
	public static String types = "";
	Intent intent;
	/**
	 * Static lifetime flag that any class can read; it is set in onCreate and cleared in
	 * onDestroy.
	 */
	public static boolean isOpen = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cargo);
		DemoApplication.addActivity(this);// 保存此界面，
		isOpen=true;
		initview();
		initViewPager();
	}
	private void initview() {
		// 控件
		intent=getIntent();
		mPager = (ViewPager) findViewById(R.id.CarGoActivity_viewpager);
		buttonA = (RadioButton) findViewById(R.id.CarGoActivity_bt1);
		buttonB = (RadioButton) findViewById(R.id.CarGoActivity_bt2);
		group = (RadioGroup) findViewById(R.id.CarGoActivity_rg);
		// 事件
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkid) {
				// Any id other than the first button, including -1 on a cleared group, selects the
				// second page.
				if (checkid == R.id.CarGoActivity_bt1) {
					buttonA.setChecked(true);
					mPager.setCurrentItem(0);
					buttonA.setTextColor(getResources().getColor(R.color.black));
					buttonB.setTextColor(getResources().getColor(
							R.color.textshucolor));
				} else {
					buttonB.setTextColor(getResources().getColor(R.color.black));
					buttonA.setTextColor(getResources().getColor(
							R.color.textshucolor));
					buttonB.setChecked(true);
					mPager.setCurrentItem(1);

				}
			}
		});
	}

	private void initViewPager() {

		fragmentList = new ArrayList<android.support.v4.app.Fragment>();

		// New fragment instances are created on each onCreate; the adapter hands out these same
		// objects.
		fragmentA = new CargoFmA();
		fragmentB = new CargoFmB();

		fragmentList.add(fragmentA);
		fragmentList.add(fragmentB);

		mPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		mPager.setCurrentItem(0);

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
			types=intent.getStringExtra("type");
			if(types==null) types="";// 首页菜单等入口不带type
			// Marks the second button as checked; the radio listener then also moves the pager to
			// page 1.
			if(types.equals("QH")){
				buttonB.setTextColor(getResources().getColor(R.color.black));
				buttonA.setTextColor(getResources().getColor(R.color.textshucolor));
				buttonB.setChecked(true);
				mPager.setCurrentItem(1);
			}
	
		
		
	}

	/**
	 * 定义Adapter
	 * 
	 * @ClassName: MyViewPagerAdapter
	 */
	private class MyViewPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<android.support.v4.app.Fragment> list;

		public MyViewPagerAdapter(FragmentManager fm,
				ArrayList<android.support.v4.app.Fragment> list) {
			super(fm);

			this.list = list;
		}

		/**
		 * position is 0 or 1, matching the order in which initViewPager added the fragments.
		 */
		public Fragment getItem(int position) {

			return list.get(position);
		}

		public int getCount() {

			return list.size();
		}

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// With two pages, position is only ever 0 or 1, so % 2 leaves it unchanged. For
			// example, 1 maps to 1 and selects button B.
			mPager.setCurrentItem(position % 2);
			if (position % 2 == 0) {
				buttonA.setChecked(true);
				buttonB.setChecked(false);
				buttonA.setTextColor(getResources().getColor(R.color.black));
				buttonB.setTextColor(getResources().getColor(
						R.color.textshucolor));
			} else {
				buttonA.setChecked(false);
				buttonB.setChecked(true);
				buttonB.setTextColor(getResources().getColor(R.color.black));
				buttonA.setTextColor(getResources().getColor(
						R.color.textshucolor));
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	public void Fanhui(View v) {
		finish();
		
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the flag is false once teardown begins.
		isOpen=false;
		super.onDestroy();
		
	}

}
