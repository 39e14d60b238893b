/*
 * Shows one of three content sections at a time, chosen by a radio group, and scrolls back to the
 * top each time the choice changes. The scroll is posted through a Handler owned by the activity,
 * and onDestroy removes any pending posts.
 */
package com.jalvilia.e456.app.driver;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class AboutActivity extends MyActivity {
	/**
	 * Only one of these three sections is visible at a time, and the radio listener keeps it that
	 * way.
	 */
	private View layout1,layout2,layout3;
	private ScrollView  mScrollView;
	private RadioButton buttonA,buttonB,buttonC;
	private RadioGroup group;
	private TextView content, title;
	

	
	/**
	 * Posts the scroll-to-top runnables; its queue is emptied in onDestroy.
	 */
	private Handler h = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}

	private void init() {
		// 获取控件及设置监听
		buttonA = (RadioButton) findViewById(R.id.about_bt1);
		buttonB = (RadioButton) findViewById(R.id.about_bt2);
		buttonC = (RadioButton) findViewById(R.id.about_bt3);
		group = (RadioGroup) findViewById(R.id.about_rg);
		mScrollView = (ScrollView)findViewById(R.id.about_scrollview);
		layout1=findViewById(R.id.about_layout1);
		layout2=findViewById(R.id.about_layout2);
		layout3=findViewById(R.id.about_layout3);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkid) {
				// Each branch checks its own button, scrolls up, and shows exactly one section
				// while hiding the other two.
				if (checkid == R.id.about_bt1) {
					buttonA.setChecked(true);
					scroll_up();
					layout1.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.GONE);
				} else if(checkid == R.id.about_bt2){
					buttonB.setChecked(true);
					scroll_up();
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					layout3.setVisibility(View.GONE);
				}else {
					buttonC.setChecked(true);
					scroll_up();
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	public void Fanhui(View v) {
		finish();
		
	}
	
	/**
	 * 滚动到顶部
	 */
	private void scroll_up(){  
        // Posted instead of run at once, so the scroll runs after this listener returns and the
        // visibility changes have been made.
        h.post(new Runnable() {  
            @Override  
            public void run() {  
                mScrollView.fullScroll(View.FOCUS_UP);  
            }  
        });      
	}
	
	@Override
	protected void onDestroy() {
		// A null token removes every pending callback, so a queued scroll cannot reach the
		// ScrollView after the screen is destroyed.
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
