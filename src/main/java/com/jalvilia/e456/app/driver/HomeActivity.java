/*
 * Runs the driver home screen, which holds two pull-down lists (inquiries and orders) in one
 * container and shows one at a time, switched by the radio buttons or a horizontal swipe.
 * HomeService fetches the data and hands it back through setInquiry, setOrder and the
 * notifyDidRefresh methods. The static isOn flag allows one live instance: a second onCreate
 * finishes at once, and only the instance that created its service stops that service and clears
 * the flag. The unread count is read from the "newMessage" preferences on start, on resume, after
 * the notice screen and on broadcasts. Car status changes chain from the status dialog to the
 * handler, then SelectDataActivity, then onActivityResult, and end in HomeService.saveCarStatus.
 */
package com.jalvilia.e456.app.driver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.adapter.InquiryAdapter;
import com.jalvilia.e456.app.driver.adapter.OrderAdapter;
import com.jalvilia.e456.app.driver.bin.InquiryBin;
import com.jalvilia.e456.app.driver.bin.OrderBin;
import com.jalvilia.e456.app.driver.bin.OrderListBin;
import com.jalvilia.e456.app.driver.help.BadgeUtil;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.service.HomeService;
import com.jalvilia.e456.app.driver.sql.SetupData;
import com.jalvilia.e456.app.driver.view.MyDialog;
import com.jalvilia.e456.app.driver.view.pulldown.PullDownView;
import com.jalvilia.e456.app.driver.view.pulldown.ScrollOverListView;
import com.jalvilia.test.service.CarService;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.DriverService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;
import com.jalvilia.test.service.VersionService;

import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeActivity extends MyActivity {
	/** 标题 */
	public static final String Title = "Title";
	/** 消息 */
	public static final String Message = "Message";
	/** 通知消息 */
	public static final String Extras = "Extras";
	/** 新信息 */
	public static final String NewMessage = "NewMessage";
	/** 更多求购请求 */
	public static final int MoreInquiry = 15;
	/** 更多订单请求 */
	public static final int MoreOrder = 16;
	/** 接单求购 */
	public static final int ToInquiryDetail = 17;
	/** 去通知 */
	private static final int ToNoticeActivity = 18;
	/** 左滑，切换到订单 */
	public static final int IsLeft = 101;
	/** 右滑，切换到求购 */
	public static final int IsRight = 102;
	/** 获取车状态 */
	private static final int GetCarStatus = 103;
	/** 去设置 */
	private static final int ToSettingActivity = 104;
	/** 获取imei号 */
	private static final int Imeifind = 19;
	/** 去imei */
	private static final int ToImei = 20;
	/** 查询最新通知消息 */
	public static final String ShowNoticeReceiver = "ShowNoticeReceiver22";
	/** 是否在运行 */
	public static boolean isOn = false;
	/********************* view **********************/
	private PullDownView pullDownView_inquiry;
	private PullDownView pullDownView_order;
	private ScrollOverListView listView_inquiry;
	private ScrollOverListView listView_order;
	private LinearLayout layout;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private ImageButton user_ImageButton;
	private TextView messageNumber_textView;
	/** 车主认证 */
	private LinearLayout carIsApply_linearLayout;

	/** 车状态修改提示框 */
	private MyDialog myDialog;
	/******************** adapter ****************/
	private InquiryAdapter adapter_inquiry;
	private OrderAdapter adapter_order;
	/** 消息 */
	private int newMessage = 0;

	/**
	 * Loaded once in onCreate; the logout branch of changeUser fetches its own local SetupData
	 * instead of using this field.
	 */
	private SetupData mSetupData;
	private VersionService versionService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A second instance finishes here without setting anything up, so its service and
		// receivers stay null and onDestroy skips cleanup for it.
		if (isOn) {
			finish();
		} else {
			setContentView(R.layout.home);
			mSetupData = SetupData.getSetupData(HomeActivity.this);
			initReceiver();
			initView();
			initListener();
			// Must be created before isOrder and showNotice just below, because both call into the
			// service.
			service = new HomeService(this);
			// 获取求购列表
			isOrder(false);
			// Set only after the first list request; onDestroy, logout and a RESULT_OK from
			// settings are what clear it again.
			isOn = true;
			// 显示最新消息
			showNotice(getIntent());
			
			showNewMessageNumber();
			versionService = new VersionService(this);
			initCarIsApplylinearLayout();
			isBadge();
		}
	}
	
	/**
	 * Reads the stored unread count (default 0) and pushes it to the launcher badge; unlike
	 * showNewMessageNumber it only changes the text view when the count is above 0.
	 */
	private void isBadge(){
		SharedPreferences setpre = getSharedPreferences("newMessage",
				MODE_PRIVATE);
		int newMessages = setpre.getInt("newMessage", 0);
		BadgeUtil.setBadgeCount(this, newMessages);
		if (newMessages > 0) {
			messageNumber_textView.setVisibility(View.VISIBLE);
			messageNumber_textView.setText("" + newMessages);
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the count on each return to the screen, so changes stored while another screen
		// was in front are shown.
		isBadge();
	}

	/**
	 * 根据车辆认证状态显示提示
	 */
	@SuppressLint("NewApi")
	private void initCarIsApplylinearLayout() {
		MyLog.log("initCarIsApplylinearLayout:::" + LoginService.carIsApply);
		// The banner is shown when LoginService.back3 equals "N" in any letter case and hidden for
		// any other value, whatever carIsApply logs above.
		if (LoginService.back3.equalsIgnoreCase("N")) {
			carIsApply_linearLayout.setVisibility(View.VISIBLE);

		} else {
			carIsApply_linearLayout.setVisibility(View.GONE);
		}
	}

	public void carIsApply(View view){
		// Click handler for the banner; it opens the same proof screen as the proof row in the
		// status dialog.
		startActivity(new Intent(this, ChangeProofAcitivity.class));
	}

	/** 首页业务 */
	private HomeService service;

	/**
	 * 显示最新的通知
	 * 
	 * @param intent
	 */
	private void showNotice(Intent intent) {
		// A notice arrives as the launching intent's data; the whole URI string is handed to the
		// service, and nothing happens when there is no data.
		Uri uri = intent.getData();
		if (uri != null) {
			String extras = uri.toString();
			service.handlerNotice(extras);
		}
	}

	private void showNotice(String extras) {
		// String form used by ShowNoticeReceiver; values IsNull treats as empty are ignored.
		if (!IsNull.isNull(extras)) {
			service.handlerNotice(extras);
		}
	}

	private ShowNoticeReceiver showNoticeReceiver;
	private NewMessageReceiver newMessageReceiver;

	/**
	 * 注册广播接收
	 */
	private void initReceiver() {
		// The action strings are the ShowNoticeReceiver and NewMessage constants; both receivers
		// are kept in fields so onDestroy can unregister them.
		IntentFilter inf = new IntentFilter(ShowNoticeReceiver);
		showNoticeReceiver = new ShowNoticeReceiver();
		registerAppReceiver(showNoticeReceiver, inf);

		IntentFilter inf2 = new IntentFilter(NewMessage);
		newMessageReceiver = new NewMessageReceiver();
		registerAppReceiver(newMessageReceiver, inf2);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 a receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
		// other apps do not reach it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 显示消息数量
	 */
	private void showNewMessageNumber() {
		SharedPreferences setpre = getSharedPreferences("newMessage",
				MODE_PRIVATE);
		// A count of 0 or less hides the view, while a count of 3, for example, shows the text
		// "3".
		final int newMessages = setpre.getInt("newMessage", 0);
		if (newMessages <= 0) {
			messageNumber_textView.setVisibility(View.GONE);
		} else {
			messageNumber_textView.setVisibility(View.VISIBLE);
			messageNumber_textView.setText("" + newMessages);
		}
	}

	/**
	 * 跳转到通知页面
	 * 
	 * @param view
	 */
	public void toNotice(View view) {
		Intent in = new Intent(this, NoticeActivity.class);
		// The request code makes onActivityResult re-read the unread count when the notice screen
		// closes, whatever its result code.
		startActivityForResult(in, ToNoticeActivity);
	}

	/**
	 * 做货页面
	 * 
	 * @param view
	 */
	public void HuoYuan(View view) {
		startActivity(new Intent(this, HuoInfoManagerActivity.class));
	}

	/**
	 * 做车页面
	 * 
	 * @param view
	 */
	public void CarYuan(View view) {
		Intent i = new Intent(this, CarGoActivity.class);
		// CarGoActivity is started with an empty "type" extra.
		i.putExtra("type","");
		startActivity(i);
	}

	/**
	 * 跳转到我的位置
	 * 
	 * @param view
	 */
	public void toLocation(View view) {
		// A gps value of 0 opens LocationOverlayDemo; any other value opens
		// GpsLocationOverlayDemo.
		if (LoginService.gps == 0) {
			startActivity(new Intent(this, LocationOverlayDemo.class));
		} else {
			startActivity(new Intent(this, GpsLocationOverlayDemo.class));
		}

	}

	/**
	 * 设置
	 * 
	 * @param view
	 */
	public void setting(View view) {
		Intent in = new Intent(this, SettingActivity.class);
		// A RESULT_OK from settings is handled in onActivityResult by finishing, clearing isOn and
		// restarting MainActivity.
		startActivityForResult(in, ToSettingActivity);
	}

	/**
	 * 切换用户
	 * 
	 * @param view
	 */
	public void changeUser(View view) {
		// Only requests the car status through HomeService; the account options are handled by
		// changeUser(int) once showCarStatus has shown its dialog.
		service.getCarStatus();
	}

	/** 目的地 */
	private String targetLocation;

	/***
	 * 显示车状态
	 * 
	 * @param targetLocation
	 * @param truckStatic
	 */
	public void showCarStatus(String targetLocation, String truckStatic) {
		// Kept so setCarStatus can build the status choices with the current destination.
		this.targetLocation = targetLocation;
		String carStatus = CarService.getStatus(truckStatic);
		// The dialog is anchored to the user button and posts row clicks to handler as
		// MyDialog.Type messages.
		myDialog = DialogService
				.getMyDialogXY(user_ImageButton, this, handler, carStatus);
		myDialog.setStatusUnit(truckStatic);
		myDialog.setTargetLocation(targetLocation);
		myDialog.show();
	}

	/**
	 * 修改车状态与目的地
	 */
	private void setCarStatus() {
		// Unit "D" blocks any change with a toast, "B" offers getStatusList2 and every other unit
		// offers getStatusList; the choice returns under GetCarStatus.
		if (myDialog.getStatusUnit().equals("D")) {
			Toast.makeText(HomeActivity.this, "运送中不能修改状态", Toast.LENGTH_LONG)
					.show();
		} else if (myDialog.getStatusUnit().equals("B")) {
			List<String> list = CarService.getStatusList2(targetLocation);
			// The choices reach SelectDataActivity through its static list, so it must be set
			// before the activity starts.
			SelectDataActivity.list = list;
			startActivityForResult(new Intent(this, SelectDataActivity.class),
					GetCarStatus);
		} else {
			List<String> list = CarService.getStatusList(targetLocation);
			SelectDataActivity.list = list;
			startActivityForResult(new Intent(this, SelectDataActivity.class),
					GetCarStatus);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages arrive from the status dialog, from swipes and from whoever else holds this
			// handler, such as the adapters it is passed to; all run on the main thread.
			switch (msg.what) {
			case MyDialog.Type:
				// 车状态弹框中的选项点击，arg1 为被点击的视图 id
				int id = msg.arg1;
				changeUser(id);
				break;
			case HomeActivity.IsLeft:
				// A left swipe checks the order button, and the radio group listener then calls
				// isOrder(true); a right swipe selects inquiries the same way.
				radioButton2.setChecked(true);
				break;
			case HomeActivity.IsRight:
				radioButton1.setChecked(true);
				break;
			case HomeActivity.MoreOrder:
				service.moreOrder();
				break;
			case HomeActivity.MoreInquiry:
				service.moreInquiry();
				break;
			case 999:
				// The obj is a JSON string: code 0 toasts success and reloads orders, code -1
				// shows errorMsg, any other code does nothing, and null shows a network toast.
				String result = (String) msg.obj;
				if (result != null) {
					JSONObject jo = JsonHelp.newJson(result);
					int code = JsonHelp.getInt(jo, "code");
					if (code == 0) {
						Toast.makeText(HomeActivity.this, "操作成功",
								Toast.LENGTH_LONG).show();
						refreshOrder();
					} else if (code == -1) {
						String errorMsg = JsonHelp.getString(jo, "errorMsg");
						Toast.makeText(HomeActivity.this, errorMsg,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(HomeActivity.this, "请检查网格状态",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 切换用户
	 * 
	 * @param id
	 */
	private void changeUser(int id) {

		// Dispatches on the id of the clicked dialog row; the status and destination rows leave
		// the dialog open, while the three change screens dismiss it.
		switch (id) {
		case R.id.carStatus_linearLayout:
			// 车状态修改
			setCarStatus();
			break;
		case R.id.target_linearLayout:
			// 查看目的地
			showTarget();
			break;
		case R.id.people_linearLayout:
			// 更换司机主键
			startActivity(new Intent(this, ChangePeopleAcitivity.class));
			myDialog.dismiss();
			break;
		case R.id.car_linearLayout:
			// 更换车辆主键
			startActivity(new Intent(this, ChangeCarAcitivity.class));
			myDialog.dismiss();
			break;
		case R.id.proof_linearLayout:
			// 更换证件
			startActivity(new Intent(this, ChangeProofAcitivity.class));
			myDialog.dismiss();
			break;
		// Logging out clears the saved password (flag and text; the login screen saves the flag
		// again when it closes), ends the session on the server and resets isOn before starting
		// the login screen, otherwise the next HomeActivity would finish straight away.
		case R.id.Account_linearLayout:
			// 注销
			SetupData mSetupData = SetupData.getSetupData(HomeActivity.this);
			mSetupData.saveboolean("IsSavePass", false);
			mSetupData.save("LoginPwd", "");
			// Server logout runs on OutThread, and the switch to the login screen does not wait
			// for it.
			new OutThread().start();
			isOn = false;
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示目的地
	 */
	@SuppressWarnings("static-access")
	private void showTarget() {
		// Shows the destination held by the dialog, not the targetLocation field, in a one-button
		// alert.
		String s = myDialog.getTargetLocation();
		new AlertDialog.Builder(this)
				.setTitle("目的地")
				.setMessage(s)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/** 初始化 监听 */
	private void initListener() {
		// 添加监听事件
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radioButton1 shows inquiries and radioButton2 shows orders; each change also
				// tells the service which list is active.
				switch (checkedId) {
				case R.id.radioButton1:
					// 获取近期求购
					isOrder(false);
					break;
				case R.id.radioButton2:
					// 获取近期订单
					isOrder(true);
					break;

				default:
					break;
				}
			}
		});
		// 求购监听
		pullDownView_inquiry
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh rebuilds the list from scratch; onLoadMore does nothing
						// for either list.
						refreshInquiry();
					}

					@Override
					public void onLoadMore() {

					}
				});
		// 订单监听
		pullDownView_order
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {
					@Override
					public void onRefresh() {
						refreshOrder();
					}

					@Override
					public void onLoadMore() {
					}
				});
	}

	/** touch 坐标 */
	private double downX;
	private double upX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An activity gets only the touches its views did not consume; the super result is
		// returned, so swipes are not consumed here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			MyLog.log("DOWN");
			break;
		case MotionEvent.ACTION_UP:
			MyLog.log("ACTION_UP");
			move(event);
			break;
		}
		return super.onTouchEvent(event);
	}

	private void move(MotionEvent event) {
		upX = event.getX();
		// The threshold is 50 pixels: a press at x=100 lifted at x=180 gives 80, a right swipe to
		// inquiries, while 200 to 120 gives -80, a left swipe to orders, and exactly ±50 does
		// nothing.
		double deltaX = upX - downX;
		if (deltaX > 50) {
			handler.sendEmptyMessage(IsRight);
			// sendEmptyMessage only queues the toggle, so this check sees the button state from
			// before the swipe: inquiries are refilled when empty only if they were already
			// selected.
			if (radioButton1.isChecked()) {
				service.refreshInquiryIfEmpty();
			}
		} else if (deltaX < -50) {
			handler.sendEmptyMessage(IsLeft);
			if (radioButton2.isChecked()) {
				service.refreshOrderIfEmpty();
			}
		}
	}

	/** 刷新订单 */
	private void refreshOrder() {
		// Dropping the adapter makes the next setOrder build a fresh OrderAdapter instead of
		// appending to old rows.
		adapter_order = null;
		listView_order.invalidateViews();
		service.refreshOrder();
	}

	/** 刷新求购 */
	private void refreshInquiry() {
		// Same reset for inquiries, so refreshed data replaces the old rows in setInquiry.
		adapter_inquiry = null;
		listView_inquiry.invalidateViews();
		service.refreshInquiry();
	}

	/** 是否获取订单 */
	private void isOrder(boolean isOrder) {
		// Both lists share one container, so exactly one is made visible before the service is
		// told which one to load.
		if (isOrder) {
			// 显示订单
			listView_order.setVisibility(View.VISIBLE);
			listView_inquiry.setVisibility(View.GONE);
		} else {
			// 显示求购
			listView_order.setVisibility(View.GONE);
			listView_inquiry.setVisibility(View.VISIBLE);
		}
		service.isOrder(isOrder);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止服务（只由打开过的首页停止，一启动就结束的重复首页不停）
		if (service != null) {
			DriverService.mstopService(this);
		}
		// 销毁广播
		if (showNoticeReceiver != null) {
			MyLog.log("onDestroy::::::::::1");
			unregisterReceiver(showNoticeReceiver);
		}
		if (newMessageReceiver != null) {
			MyLog.log("onDestroy::::::::::2");
			unregisterReceiver(newMessageReceiver);
		}
		if (service != null) {
			MyLog.log("onDestroy::::::::::3");
			// Only the instance that did its setup clears the flag, so a closing duplicate does
			// not clear it while the first instance is still open.
			isOn = false;
		}

	}

	/***
	 * 设置订单
	 * 
	 * @param bin
	 *            : 订单DATA
	 */
	public void setOrder(OrderBin bin) {
		// The first bin after a reset creates and attaches the adapter; later bins are appended
		// and the list is redrawn.
		if (adapter_order == null) {
			adapter_order = new OrderAdapter(bin, this, handler);
			listView_order.setAdapter(adapter_order);
		} else {
			adapter_order.add(bin);
			adapter_order.notifyDataSetChanged();
			listView_order.invalidate();
		}
	}

	/***
	 * @param inquiryBin
	 *            求购BIN
	 */
	public void setInquiry(InquiryBin inquiryBin) {
		// Same create-or-append rule for inquiries; refreshInquiry nulls the adapter to start a
		// new list.
		if (adapter_inquiry == null) {
			adapter_inquiry = new InquiryAdapter(inquiryBin, this, handler);
			listView_inquiry.setAdapter(adapter_inquiry);
		} else {
			adapter_inquiry.add(inquiryBin);
			adapter_inquiry.notifyDataSetChanged();
			listView_inquiry.invalidate();
		}
	}

	private void initView() {
		messageNumber_textView = (TextView) findViewById(R.id.messageNumber_textView);
		user_ImageButton = (ImageButton) findViewById(R.id.user_ImageButton);

		layout = (LinearLayout) findViewById(R.id.listView_linearLayout);
		carIsApply_linearLayout=(LinearLayout) findViewById(R.id.carIsApply_linearLayout);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);

		// Each pull-down view is built in code with auto fetch-more enabled and no data loaded
		// yet, then added to listView_linearLayout; inquiries are added first.
		pullDownView_inquiry = new PullDownView(this);
		pullDownView_inquiry.enableAutoFetchMore(true, 0);
		pullDownView_inquiry.notifyDidDataLoad(false);
		listView_inquiry = getListView(pullDownView_inquiry);
		layout.addView(pullDownView_inquiry);

		pullDownView_order = new PullDownView(this);
		pullDownView_order.enableAutoFetchMore(true, 0);
		pullDownView_order.notifyDidDataLoad(false);
		listView_order = getListView(pullDownView_order);
		layout.addView(pullDownView_order);
	}

	private ScrollOverListView getListView(PullDownView pullDownView) {
		// Gives the inner list a transparent cache hint, no divider, the bg_null selector and no
		// fast scroll or scrollbar.
		ScrollOverListView view = pullDownView.getListView();
		view.setCacheColorHint(0);
		view.setDivider(null);
		Drawable drawable = getResources().getDrawable(R.drawable.bg_null);
		view.setSelector(drawable);
		view.setFastScrollEnabled(false);
		view.setVerticalScrollBarEnabled(false);
		return view;
	}

	private ListView getGestureListView() {
		// Builds a plain ListView with the same styling as getListView.
		ListView view = new ListView(this);
		view.setCacheColorHint(0);
		view.setDivider(null);
		Drawable drawable = getResources().getDrawable(R.drawable.bg_null);
		view.setSelector(drawable);
		view.setFastScrollEnabled(false);
		view.setVerticalScrollBarEnabled(false);
		return view;
	}

	/**
	 * 接收请求回调
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes come from this activity's own startActivityForResult calls and its
		// adapters; a result other than RESULT_OK is ignored for every code except
		// ToNoticeActivity.
		switch (requestCode) {
		// 接单返回
		case ToInquiryDetail:
			MyLog.log("ToInquiryDetail");
			if (resultCode == RESULT_OK) {
				// The detail screen returns the row number (-1 when missing) and the offered
				// price, which the adapter merges into that row.
				int number = data.getIntExtra("number", -1);
				String price = data.getStringExtra("price");
				adapter_inquiry.add(number, price);
				adapter_inquiry.notifyDataSetChanged();
				listView_inquiry.invalidate();
			}
			break;
		case ToNoticeActivity:
			// 去公告页面
			newMessage = 0;
			showNewMessageNumber();
			break;
		case Imeifind:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String imeiString = bundle.getString("result");
				// The scanned string is passed on only when the order list has rows, which
				// toImeiActivity checks.
				toImeiActivity(imeiString);
			}
			break;
		case ToImei:
			// 去sim变更
			if (resultCode == RESULT_OK) {
				// The index points into ImeiActivity.list, filled by toImeiActivity; -1 means no
				// order was picked and shows a toast.
				int index = data.getIntExtra("id", -1);
				if (index >= 0) {
					if (ImeiActivity.list == null
							|| ImeiActivity.list.size() == 0) {
						Toast.makeText(HomeActivity.this, "没有订单",
								Toast.LENGTH_LONG).show();
					} else {
						String imei = data.getStringExtra("imei");
						OrderListBin bin = ImeiActivity.list.get(index);
						service.changeOrder(bin, imei);
					}

				} else {
					Toast.makeText(HomeActivity.this, "请先点击订单按钮，获取所有订单",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case GetCarStatus:
			if (resultCode == RESULT_OK) {
				int id = data.getIntExtra("id", -1);
				// The id is the picked row in the SelectDataActivity list and is mapped back to a
				// status unit by CarService.
				changeCarStatus(id);
			}
			break;
		case ToSettingActivity:
			if (resultCode == RESULT_OK) {
				finish();
				// isOn is cleared before MainActivity starts, so a later HomeActivity is not
				// finished as a duplicate.
				isOn = false;
				startActivity(new Intent(this, MainActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 改变车状态
	 * 
	 * @param id
	 */
	private void changeCarStatus(int id) {
		// Maps the picked row id to the status unit code that HomeService saves.
		String statusUnit = CarService.getStatusUnit(id);
		// 求货 asks for the destination first; the other statuses are saved without one.
		if ("B".equals(statusUnit)) {
			getTargetLocation(id);
		} else {
			changeCarStatus(id, "");
		}
	}

	/**
	 * 车状态设置目的地
	 */
	@SuppressWarnings("static-access")
	private void getTargetLocation(int id) {
		// The standard AlertDialog closes on any button press, so on empty input the toast shows
		// and the dialog still closes without saving.
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this).setTitle("设置目的地")
				.setMessage("请输入目的地.").setView(et)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String s = et.getText().toString();
						if (IsNull.isNull(s)) {
							Toast.makeText(HomeActivity.this, "请输入目的地",
									Toast.LENGTH_LONG).show();
						} else {
							changeCarStatus(id, s);
							dialog.dismiss();
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void changeCarStatus(int id, String targetLocation) {
		// The row id is mapped again here; the empty string is the destination for every unit
		// other than "B".
		String statusUnit = CarService.getStatusUnit(id);
		service.saveCarStatus(statusUnit, targetLocation);
	}

	/***
	 * 进入imei界面
	 * 
	 * @param imeiString
	 */
	private void toImeiActivity(String imeiString) {
		// Needs a non-empty order list; the list is passed to ImeiActivity through a static field
		// and read back under ToImei.
		if (adapter_order.getList() == null
				|| adapter_order.getList().size() == 0) {
			Toast.makeText(HomeActivity.this, "没有订单", Toast.LENGTH_LONG).show();
			return;
		}
		Intent in = new Intent(this, ImeiActivity.class);
		in.putExtra("imei", imeiString);
		ImeiActivity.list = adapter_order.getList();
		startActivityForResult(in, ToImei);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		boolean nSuper;
		// Back never closes the screen directly: it asks for confirmation and returns true, and
		// finish on confirm runs the usual onDestroy cleanup.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.out)
					.setMessage(R.string.outOk)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int i) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									finish();
								}
							}).show();
			nSuper = true;
		} else {
			nSuper = super.onKeyDown(keyCode, event);
		}
		return nSuper;
	}

	/**
	 * 通知监听
	 */
	class ShowNoticeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			MyLog.log("ShowNoticeReceiver");
			// 显示系统通知消息
			showNotice(bundle.getString(Extras));
			newMessage--;
			showNewMessageNumber();
		}
	}

	/**
	 * 新消息监听
	 */
	class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String loginId = intent.getStringExtra("loginId");
			// The count is refreshed only when the broadcast's loginId matches the logged-in user;
			// a missing or different id is ignored.
			if (loginId != null && loginId.equals(LoginService.loginId)) {
				showNewMessageNumber();
			}
		}
	}

	/** 线程退出 */
	class OutThread extends Thread {
		@Override
		public void run() {
			// Ends the server session off the main thread.
			HttpService.out();
			super.run();
		}
	}

	/**
	 * 刷新接单状态
	 */
	public void notifyDidRefreshInquiry() {
		// Ends the inquiry list's pull-down refresh state once a refresh has finished.
		pullDownView_inquiry.notifyDidRefresh(true);
	}

	/**
	 * 刷新订单状态
	 */
	public void notifyDidRefreshOrder() {
		// Ends the order list's pull-down refresh state in the same way.
		pullDownView_order.notifyDidRefresh(true);
	}

	/**
	 * 保存车状态结果
	 */
	public void saveCarStatusOk() {
		// The dialog exists only after showCarStatus has run, hence the null check.
		if (myDialog != null) {
			myDialog.dismiss();
		}
	}
}
