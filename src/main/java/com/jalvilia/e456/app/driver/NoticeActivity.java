/*
 * Shows two notice lists in one ListView, order and inquiry notices and system notices, and
 * switches between them with a radio group or a horizontal swipe. Data is requested from a
 * NoticeService built with this activity and is handed in through the two public setters. Each
 * setter creates its adapter on the first call and updates it afterwards. A Handler shared with
 * both adapters turns swipe results into tab changes and turns MoveNotice into a request for more
 * system notices. Opening the screen clears the badge and the stored new-message count, and a
 * receiver reloads the order list on each new-message broadcast.
 */
package com.jalvilia.e456.app.driver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvilia.e456.app.driver.adapter.NoticeAdapter;
import com.jalvilia.e456.app.driver.adapter.SysNoticeAdapter;
import com.jalvilia.e456.app.driver.bin.NoticeBin;
import com.jalvilia.e456.app.driver.bin.NoticeListBin;
import com.jalvilia.e456.app.driver.help.BadgeUtil;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.service.NoticeService;

import java.util.List;

public class NoticeActivity extends MyActivity {
	/**
	 * Message codes for h: move sends IsRight and IsLeft, and h is also handed to both adapters.
	 */
	public static final int IsRight = 12;
	public static final int IsLeft = 13;
	public static final int MoveNotice = 14;
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checking a radio button fires the group listener set in initListener, so a swipe
			// switches tabs the same way a tap does.
			switch (msg.what) {
			case IsRight:
				radioButton1.setChecked(true);
				break;
			case IsLeft:
				radioButton2.setChecked(true);
				break;
			case MoveNotice:
				service.MoreSysNoticeData();
				break;

			default:
				break;
			}
		}
	};
	private ListView listView;
	private NoticeService service;
	private NoticeAdapter adapter;
	private SysNoticeAdapter sysAdapter;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private NewMessageReceiver newMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		// initView must run before initListener, which reads radioGroup, and the service exists
		// before the receiver is registered because onReceive calls service.getData.
		initView();
		service = new NoticeService(this);
		initReceiver();
		initListener();
		BadgeUtil.resetBadgeCount(this);// 清空角标

		// Stores 0 under key newMessage in the private newMessage preferences; commit writes
		// synchronously.
		SharedPreferences mPreferences = getSharedPreferences("newMessage",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("newMessage", 0);
		editor.commit();
	}

	/**
	 * 清除所有的消息
	 * 
	 * @param view
	 */
	public void deleteAll(View view) {
		new AlertDialog.Builder(this).setTitle("删除")
				.setMessage("确认删除所有的订单和询价单通知?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the order and inquiry list is cleared; the system notice adapter
						// keeps its rows.
						service.deleteData();
						adapter.crear();
						adapter.notifyDataSetChanged();
						listView.invalidateViews();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * X positions in pixels of the last ACTION_DOWN and ACTION_UP that reached the activity.
	 */
	private double downX;
	private double upX;

	@Override
	/**
	 * 监听触摸事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			MyLog.log("DOWN");
			break;
		case MotionEvent.ACTION_UP:
			MyLog.log("ACTION_UP");
			move(event);
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 处理滑动事件
	 */
	private void move(MotionEvent event) {
		upX = event.getX();
		// Threshold is 50 px either way: down at 100 and up at 180 gives 80, selecting the first
		// tab; down at 200 and up at 120 gives -80, selecting the second; anything from -50 to 50
		// is ignored.
		double distance = upX - downX;
		if (distance > 50) {
			h.sendEmptyMessage(IsRight);
			MyLog.log("IsRight");
		} else if (distance < -50) {
			h.sendEmptyMessage(IsLeft);
			MyLog.log("isLeft");
		}

	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A tab reuses its adapter when it already holds rows; a missing or empty list
				// triggers a fresh load instead.
				switch (checkedId) {
				case R.id.radioButton1:
					if(adapter!=null && adapter.getList()!=null && adapter.getList().size()!=0){
					 showAdapter(adapter);
					}else{
						service.getData();
					}
					break;
				case R.id.radioButton2:
					if(sysAdapter!=null && sysAdapter.getList()!=null && sysAdapter.getList().size()!=0){
						showAdapter(sysAdapter);
					}else{
						service.getSysData();
					}
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 显示界面
	 * 
	 * @param listAdapter
	 */
	private void showAdapter(BaseAdapter listAdapter) {
		listView.setAdapter(listAdapter);
		listView.invalidateViews();
	}

	/**
	 * 初始化广播接收器
	 */
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter(HomeActivity.NewMessage);
		newMessageReceiver = new NewMessageReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// 同 HomeActivity：运行时注册须声明是否导出
			this.registerReceiver(newMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(newMessageReceiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {

		this.unregisterReceiver(newMessageReceiver);
		super.onDestroy();
	}

	public void back(View view) {
		finish();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
	}

	/**
	 * 显示系统消息
	 * 
	 * @param sysBin
	 */
	public void setSysNoticeListBin(NoticeListBin sysBin) {
		// The first result creates the adapter with h; later results go to addBin. Both branches
		// set the system adapter on the list view, so this always puts the system list on screen.
		if (sysAdapter == null) {
			sysAdapter = new SysNoticeAdapter(sysBin, this, h);
			listView.setAdapter(sysAdapter);
			listView.invalidateViews();
		} else {
			sysAdapter.addBin(sysBin);
			listView.setAdapter(sysAdapter);
			sysAdapter.notifyDataSetChanged();
			listView.invalidateViews();
		}

	}

	/**
	 * 显示订单和询价单消息
	 * 
	 * @param list
	 */
	public void setNoticeListBin(List<NoticeBin> list) {
		// On the first call the new adapter is attached whatever tab is checked; later calls
		// replace its list and re-attach it only while the first tab is checked.
		if (adapter == null) {
			adapter = new NoticeAdapter(list, this, h);
			listView.setAdapter(adapter);
			listView.invalidateViews();
		} else {
			adapter.setList(list);
			if (radioButton1.isChecked()) {// 系统消息页显示时只更新数据，不换列表
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			listView.invalidateViews();
		}
	}

	/**
	 * 有新消息后的广播接收器
	 */
	class NewMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "NewMessage" broadcast reloads only the order and inquiry list; while the system
			// tab is showing, setNoticeListBin keeps that list off screen.
			service.getData();
		}

	}

}
