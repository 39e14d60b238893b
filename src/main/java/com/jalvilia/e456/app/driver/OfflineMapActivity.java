/*
 * Hosts two offline map fragments in a ViewPager and keeps a two-button radio group in step with
 * it. Checking a button moves the pager to page 0 or 1, and selecting a page by swipe checks the
 * matching button and unchecks the other. initview must run before initViewPager because the pager
 * is looked up there.
 */
package com.jalvilia.e456.app.driver;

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

import com.jalvilia.e456.app.driver.fragment.OfflineMapFragmentA;
import com.jalvilia.e456.app.driver.fragment.OfflineMapFragmentB;

import java.util.ArrayList;

/**
 * 离线地图页面，用 ViewPager 切换两个 fragment.
 */
public class OfflineMapActivity extends FragmentActivity {

	/**
	 * List order sets page order: index 0 is fragmentA under bt1 and index 1 is fragmentB under
	 * bt2. The adapter keeps this same list object.
	 */
	private ArrayList<Fragment> fragmentList;
	private OfflineMapFragmentA fragmentA;
	private OfflineMapFragmentB fragmentB;
	private ViewPager mPager;
	private RadioButton buttonA;
	private RadioButton buttonB;
	private RadioGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_offline_map);

		initview();
		initViewPager();

	}

	private void initview() {

		mPager = (ViewPager) findViewById(R.id.OfflineMapActivity_viewpager);
		buttonA = (RadioButton) findViewById(R.id.OfflineMapActivity_bt1);
		buttonB = (RadioButton) findViewById(R.id.OfflineMapActivity_bt2);
		group = (RadioGroup) findViewById(R.id.OfflineMapActivity_rg);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkid) {

				// Any checked id other than bt1 counts as the second button and shows page 1.
				if (checkid == R.id.OfflineMapActivity_bt1) {
					buttonA.setChecked(true);
					mPager.setCurrentItem(0);
				} else {
					buttonB.setChecked(true);
					mPager.setCurrentItem(1);
				}

			}
		});

	}

	private void initViewPager() {
		fragmentList = new ArrayList<Fragment>();
		fragmentA = new OfflineMapFragmentA();
		fragmentB = new OfflineMapFragmentB();
		fragmentList.add(fragmentA);
		fragmentList.add(fragmentB);
		mPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// With two pages the position is 0 or 1, so position % 2 is the position itself, and
			// an even value means page A.
			mPager.setCurrentItem(position % 2);
			if (position % 2 == 0) {
				buttonA.setChecked(true);
				buttonB.setChecked(false);
			} else {
				buttonA.setChecked(false);
				buttonB.setChecked(true);
			}
		}
	}

	private class MyViewPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> list;

		public MyViewPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentList) {
			super(fm);
			this.list = fragmentList;
		}

		/**
		 * The pager asks for positions from 0 to getCount() - 1, which here means 0 or 1.
		 */
		@Override
		public Fragment getItem(int position) {
			return list.get(position);

		}

		@Override
		public int getCount() {

			return list.size();
		}

	}

	public void Fanhui(View v) {
		finish();
	}

}
