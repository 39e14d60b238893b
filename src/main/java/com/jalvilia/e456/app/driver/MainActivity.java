package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.service.MainService;
import com.jalvilia.test.service.DriverService;
import com.jalvilia.test.service.LoginService;

/**
 * 登录界面（启动界面）
 */
public class MainActivity extends MyActivity {
	private EditText name_editText;
	private EditText pwd_editText;
	/** 记住密码 */
	private CheckBox checkBox;
	/** 登录业务 */
	private MainService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 首页已打开：点开的通知交给首页的 ShowNoticeReceiver，不再登录
		if (HomeActivity.isOn && getIntent().getData() != null) {
			sendBroadcast(new Intent(HomeActivity.ShowNoticeReceiver).putExtra(HomeActivity.Extras, getIntent().getDataString()));
			finish();
			return;
		}
		setContentView(R.layout.main);
		initView();
		// MainService fills the fields in its constructor, so the views must exist first.
		service = new MainService(this);
		// 记住了密码，自动登录
		if (service.havePwd() && !IsNull.isNull(getPwd())) {
			service.autoLogin();
		}
	}

	private void initView() {
		name_editText = (EditText) findViewById(R.id.name_editText);
		pwd_editText = (EditText) findViewById(R.id.pwd_editText);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
	}

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void login(View view) {
		service.login();
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		startActivity(new Intent(this, RegisterAgreementActivity.class));
	}

	/**
	 * 找回密码
	 * 
	 * @param view
	 */
	public void findPwd(View view) {
		startActivity(new Intent(this, FindPwdActivity.class));
	}

	public void isSave(boolean b) {
		checkBox.setChecked(b);
	}

	public boolean isSave() {
		return checkBox.isChecked();
	}

	public void setName(String name) {
		name_editText.setText(name);
	}

	public void setPwd(String pwd) {
		pwd_editText.setText(pwd);
	}

	public String getName() {
		return name_editText.getText().toString();
	}

	public String getPwd() {
		return pwd_editText.getText().toString();
	}

	/**
	 * 启动位置上传（gps为0）或心跳包
	 * 
	 * @param name
	 * @param pwd
	 */
	public void startHeartbeatThread(String name, String pwd) {
		DriverService.start(this, LoginService.gps);
	}

	/**
	 * 登录成功，进入首页，并带上通知栏消息
	 */
	public void loginOk() {
		Intent in = new Intent(this, HomeActivity.class);
		in.setData(getIntent().getData());
		startActivity(in);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (service != null) {
			service.onDestroy();
		}
	}
}
