/*
 * Collects the account and identity fields of the first registration step, checks them locally,
 * then verifies them with the server in a fixed chain before moving on. A tap on next first checks
 * the identity number through checkCardNo; only a success there triggers the phone and code check
 * through checkCodeR, and only a success there calls next(), which packs all nine fields into a
 * RegisterLoginBin and opens RegisterPeopleActivity. Both requests run on the application executor
 * and report back to the main-thread handler h as messages 1 and 0. The service created in
 * onCreate handles find, and the public setters let other objects change button_1.
 */
package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.bin.RegisterLoginBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.ToastUtil;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.e456.app.driver.service.RegisterLoginService;

import java.util.HashMap;
import java.util.Map;

public class RegisterLoginActivity extends MyActivity {
	
	private RegisterLoginService service ;
	private Button button_1 ;
	private EditText editText_1 ;
	private EditText editText_2 ;
	private EditText editText_3 ;
	private EditText editText_4 ;
	private EditText editText_5 ;
	private EditText editText_6 ;
	private EditText editText_7 ;
	private EditText editText_8 ;
	private EditText editText_9 ;
	
	/**姓名、身份证号码、驾驶证号码*/
	private String name,number,driverLicense ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_login);
		service = new RegisterLoginService(this);
		initView();
		initListener();
	}
	
	private void initListener() {
		// Each change to editText_7 overwrites editText_8 with the same text, so the licence field
		// mirrors the identity number, and any later change to editText_7 replaces an edit made in
		// editText_8.
		editText_7.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				editText_8.setText(editText_7.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	public void find(View view) {
		service.find();
	}
	
	private void initView() {
		button_1 = (Button) findViewById(R.id.button_1);
		editText_1 = (EditText) findViewById(R.id.editText_1);
		editText_2 = (EditText) findViewById(R.id.editText_2);
		editText_3 = (EditText) findViewById(R.id.editText_3);
		editText_4 = (EditText) findViewById(R.id.editText_4);
		editText_5 = (EditText) findViewById(R.id.editText_5);
		editText_6 = (EditText) findViewById(R.id.editText_6);
		editText_7 = (EditText) findViewById(R.id.editText_7);
		editText_8 = (EditText) findViewById(R.id.editText_8);
		editText_9 = (EditText) findViewById(R.id.editText_9);
	}
	
	public void back (View view){
		finish();
	}
	
	public void next(View view){
		String str1 = editText_1.getText().toString();
		String str2 = editText_2.getText().toString();
		String str3 = editText_3.getText().toString();
		String str4 = editText_4.getText().toString();
		String str5 = editText_5.getText().toString();
		String str6 = editText_6.getText().toString();
		String str7 = editText_7.getText().toString();
		String str8 = editText_8.getText().toString();
		String str9 = editText_9.getText().toString();
		
		// Fields are checked in screen order and only the first problem is reported; editText_9 is
		// never checked. The two password fields must match exactly, so abc1 and abc1 pass, while
		// abc1 and Abc1 do not.
		if (IsNull.isNull(str1)) {
			Toast.makeText(this, R.string.r_login_e_1, Toast.LENGTH_SHORT).show();
		} else if (IsNull.isNull(str2)) {
			Toast.makeText(this, R.string.r_login_e_2, Toast.LENGTH_SHORT).show();
		} else if (IsNull.isNull(str3)) {
			Toast.makeText(this, R.string.r_login_e_3, Toast.LENGTH_SHORT).show();
		} else if (IsNull.isNull(str4)) {
			Toast.makeText(this, R.string.r_login_e_4, Toast.LENGTH_SHORT).show();
		} else if (!str3.equals(str4)) {
			Toast.makeText(this, R.string.r_login_e_9, Toast.LENGTH_SHORT).show();
		} else if (IsNull.isNull(str5)) {
			Toast.makeText(this, R.string.r_login_e_5, Toast.LENGTH_SHORT).show();
		} else if (IsNull.isNull(str6)) {
			Toast.makeText(this, R.string.r_login_e_6, Toast.LENGTH_SHORT).show();
		} else if (IsNull.isNull(str7)) {
			Toast.makeText(this, R.string.r_login_e_7, Toast.LENGTH_SHORT).show();
		} else if (IsNull.isNull(str8)) {
			Toast.makeText(this, R.string.r_login_e_8, Toast.LENGTH_SHORT).show();
		} else {
			
			name = str5 ;
			number = str7 ;
			driverLicense = str8 ;
			
			 // Starts the server chain; nothing is sent until every local check has passed.
			 validateCardNo(str7);
			
		}
	}
	
	
	/**
	 * Sends the phone number and code as driver.tel and vcode; the reply goes to h as message 0.
	 */
	private void validateCode(final String phone,final String code){
		DemoApplication.getInstance();
		DemoApplication.mExecutorService.execute(new Runnable() {
			
			@Override
			public void run() {
				
				Map<String ,String >map = new HashMap<String, String>();
				map.put("driver.tel", phone);
				map.put("vcode", code);
				
				String result = HttpUtil.postRequest("account/checkCodeR.action", map);
				h.sendMessage(h.obtainMessage(0, result));
			}
		});
	}

	/**
	 * 验证身份证号码
	 * @param cardNo 身份证
	 */
	private void validateCardNo(final String cardNo){
		// The reply goes to h as message 1, and only a code of 0 lets the chain continue to
		// validateCode.
		DemoApplication.getInstance();
		DemoApplication.mExecutorService.execute(new Runnable() {
			
			@Override
			public void run() {
				
				Map<String ,String >map = new HashMap<String, String>();
				map.put("driver.cardNo", cardNo);
				
				String result = HttpUtil.postRequest("account/checkCardNo.action", map);
				h.sendMessage(h.obtainMessage(1, result));
			}
		});
	}
	
	private Handler h = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// An empty reply in either case means the request failed, so the handler shows a
			// network hint and stops without advancing.
			String result = (String) msg.obj ;
			switch (msg.what) {
			case 0:
				if (IsNull.isNull(result)) {
					ToastUtil.showShort(RegisterLoginActivity.this, "验证验证码失败，请检查网络状态");
					return;
				}
				int code = JsonHelp.getInt(JsonHelp.newJson(result), "code");
				if (code == 0) {
					next();
				} else {
					ToastUtil.showShort(RegisterLoginActivity.this, "验证码不正确，请重新输入");
				}
				break;
			case 1:
				if (IsNull.isNull(result)) {
					ToastUtil.showShort(RegisterLoginActivity.this, "验证身份证失败，请检查网络状态");
					return;
				}
				int codes = JsonHelp.getInt(JsonHelp.newJson(result), "code");
				if (codes == 0) {
					// Phone and code are reread from the fields at this point, so any edits made
					// while the identity check ran are what gets sent.
					String str1 = editText_1.getText().toString();
					String str2 = editText_2.getText().toString();
					validateCode(str1,str2);
				} else {
					ToastUtil.showShort(RegisterLoginActivity.this, "该身份证已注册，请重新输入");
					// Clearing the rejected number also empties editText_8 through the watcher set
					// in initListener.
					editText_7.setText("");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reached only after both server checks succeed. The nine values go into RegisterLoginBin in
	 * field order 1 to 9, and a later step reads them back by getter, such as getEditText_3 for
	 * the password. The identity values are also sent as separate extras, and finish() removes
	 * this step from the back stack.
	 */
	public void next() {
		String str1 = editText_1.getText().toString();
		String str2 = editText_2.getText().toString();
		String str3 = editText_3.getText().toString();
		String str4 = editText_4.getText().toString();
		String str5 = editText_5.getText().toString();
		String str6 = editText_6.getText().toString();
		String str7 = editText_7.getText().toString();
		String str8 = editText_8.getText().toString();
		String str9 = editText_9.getText().toString();
		
		name = str5 ;
		number = str7 ;
		driverLicense = str8 ;
		
		Intent in = new Intent(this,RegisterPeopleActivity.class);
		in.putExtra("name", name);
		in.putExtra("number", number);
		in.putExtra("driverLicense", driverLicense);
		
		Bundle bundle = new Bundle();
		RegisterLoginBin mRegisterLoginBin = new RegisterLoginBin(str1, str2, str3, str4, str5, str6, str7, str8, str9);
		bundle.putSerializable("RegisterLoginBin", mRegisterLoginBin );
		in.putExtras(bundle);
		startActivity(in);
		finish();
	}
	/**
	 * Returns the text of editText_1, the same value that validateCode sends as driver.tel.
	 */
	public String getNumber(){
		return editText_1.getText().toString() ;
	}
	
	/**
	 * Let callers relabel button_1 with either a string resource id or literal text.
	 */
	public void setButtonText(int id){
		button_1.setText(id);
	}
	public void setButtonText(String text){
		button_1.setText(text);
	}
	
	public void setButtonClickable(boolean b){
		MyLog.log("b:"+b);
		button_1.setClickable(b);
		
	}
	
	/**
	 * 注册成功，跳到下一个页面
	 */
	public void RegisterOk(){
		// Unlike next(), this sends only the three identity extras and no RegisterLoginBin. It
		// relies on name, number and driverLicense, which hold values only after next(View) or
		// next() has run.
		Intent in = new Intent(this,RegisterPeopleActivity.class);
		in.putExtra("name", name);
		in.putExtra("number", number);
		in.putExtra("driverLicense", driverLicense);
		startActivity(in);
		finish();
	}
}
