package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.sql.SetupData;
import com.jalvilia.test.service.DriverService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置：位置上传间隔、声音、震动、修改密码、关于、优惠、我的车源、切换账号
 */
public class SettingActivity extends MyActivity {
	/** 选择上传间隔 */
	private static final int GetGpsTime = 11;
	private static final int ToChangePwd = 12;
	private LinearLayout gps_linearLayout;
	private TextView gps_textView;
	/** 声音 */
	private ToggleButton sound_button;
	/** 震动 */
	private ToggleButton shock_button;
	private SetupData setupData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setupData = SetupData.getSetupData(this);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		gps_linearLayout = (LinearLayout) findViewById(R.id.gps_linearLayout);
		gps_textView = (TextView) findViewById(R.id.gps_textView);
		sound_button = (ToggleButton) findViewById(R.id.button1);
		shock_button = (ToggleButton) findViewById(R.id.button2);
	}

	private void initData() {
		// 只有手机定位（gps为0）才上传位置
		if (LoginService.gps == 0) {
			gps_linearLayout.setVisibility(View.VISIBLE);
		} else {
			gps_linearLayout.setVisibility(View.GONE);
		}
		showGpsTime();
		sound_button.setChecked(setupData.readBoolean("Sound", true));
		shock_button.setChecked(setupData.readBoolean("Shock", true));
	}

	private void initListener() {
		sound_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setupData.saveboolean("Sound", isChecked);
			}
		});
		shock_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setupData.saveboolean("Shock", isChecked);
			}
		});
	}

	/** 显示上传间隔（分钟，默认5） */
	private void showGpsTime() {
		int t = setupData.readInt("GpsTime", -1);
		if (t < 0) {
			t = 5;
		}
		gps_textView.setText(t + getString(R.string.minute));
	}

	/**
	 * 选择位置上传间隔
	 * 
	 * @param view
	 */
	public void gpsTime(View view) {
		List<String> list = new ArrayList<String>();
		for (String s : DriverService.getList(this)) {
			list.add(s + getString(R.string.minute));
		}
		SelectDataActivity.list = list;
		startActivityForResult(new Intent(this, SelectDataActivity.class),
				GetGpsTime);
	}

	/** 修改密码：改好后用新密码重新登录 */
	public void changePwd(View view) {
		startActivityForResult(new Intent(this, ChangePwdActivity.class), ToChangePwd);
	}

	/** 关于 */
	public void about(View view) {
		startActivity(new Intent(this, AboutActivity.class));
	}

	/** 优惠活动 */
	public void preferential(View view) {
		startActivity(new Intent(this, PreferentialActivity.class));
	}

	/** 我的车源 */
	public void carInfo(View view) {
		startActivity(new Intent(this, CarInfoMangerActivity.class));
	}

	/**
	 * 切换账号：与用户菜单的注销一样，清除保存的密码并结束会话，返回 RESULT_OK，首页回到登录界面
	 * 
	 * @param view
	 */
	public void switchAccount(View view) {
		setupData.saveboolean("IsSavePass", false);
		setupData.save("LoginPwd", "");
		new Thread() {
			@Override
			public void run() {
				HttpService.out();
			}
		}.start();
		setResult(RESULT_OK);
		finish();
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ToChangePwd && resultCode == RESULT_OK) {
			switchAccount(null);
		}
		if (requestCode == GetGpsTime && resultCode == RESULT_OK) {
			int id = data.getIntExtra("id", -1);
			List<String> list = DriverService.getList(this);
			if (id >= 0 && id < list.size()) {
				String s = list.get(id);
				MyLog.log("GpsTime:" + s);
				setupData.saveInt("GpsTime", Integer.parseInt(s));
				DriverService.Restart(this, DriverService.getTime(s));
				showGpsTime();
			}
		}
	}
}
