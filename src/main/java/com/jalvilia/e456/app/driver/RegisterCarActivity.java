/*
 * Collects a truck's details on the last registration step, merges them with the account and
 * personal data from the launching intent, and posts the whole form to the server. Date and option
 * fields are filled by child screens started for a result, and their replies arrive in
 * onActivityResult. Network work runs on the application executor and reports back through the
 * main-thread handler h, which also receives the option-loading messages from DownboxService. A
 * successful registration saves the response through LoginService and then asks whether to go on
 * to the proof screen.
 */
package com.jalvilia.e456.app.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.bin.RegisterLoginBin;
import com.jalvilia.e456.app.driver.bin.RegisterPeopleBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.Md5Help;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.TimeHelp;
import com.jalvilia.e456.app.driver.help.ToastUtil;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.DownboxService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterCarActivity extends MyActivity {
	
	/**
	 * editText_1, editText_2 and textView_3 to textView_6 form the head of the form; the four text
	 * views are filled from the date and selection screens rather than typed into.
	 */
	private EditText editText_1 ;
	private EditText editText_2 ;
	private TextView textView_3 ;
	private TextView textView_4 ;
	private TextView textView_5 ;
	private TextView textView_6 ;
	
	private EditText editText_7 ;
	private EditText editText_8 ;
	private EditText editText_9 ;
	private EditText editText_10 ;
	private EditText editText_11 ;
	private EditText editText_12 ;
	private EditText editText_13 ;
	private EditText editText_14 ;
	private EditText editText_15 ;
	private EditText editText_16 ;
	
	/**提交的车辆数据*/
	private List<String> list ;
	
	/**车辆注册带过来的数据*/
	private RegisterLoginBin mRegisterLoginBin ;
	
	/**车辆用户带过来的数据*/
	private RegisterPeopleBin mRegisterPeopleBin ;
	
	/**车台数据信息*/
	private List<EditText> list_EditText ;

	/**车台数据信息*/
	private List<TextView> list_TextViews ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_car);
		initView();
		
		Intent in = getIntent();
		// Both extras must be present, because next(View) reads from these objects without null
		// checks once the form passes validation.
		mRegisterLoginBin = (RegisterLoginBin) in.getSerializableExtra("RegisterLoginBin");
		mRegisterPeopleBin = (RegisterPeopleBin) in.getSerializableExtra("RegisterPeopleBin");
	}
	
	private void initView(){
		
		editText_1 = (EditText) findViewById(R.id.editText_1);
		editText_2 = (EditText) findViewById(R.id.editText_2);
		textView_3 = (TextView) findViewById(R.id.textView_3);
		textView_4 = (TextView) findViewById(R.id.textView_4);
		textView_5 = (TextView) findViewById(R.id.textView_5);
		textView_6 = (TextView) findViewById(R.id.textView_6);
		
		editText_7 = (EditText) findViewById(R.id.editText_7);
		editText_8 = (EditText) findViewById(R.id.editText_8);
		editText_9 = (EditText) findViewById(R.id.editText_9);
		editText_10 = (EditText) findViewById(R.id.editText_10);
		editText_11 = (EditText) findViewById(R.id.editText_11);
		editText_12 = (EditText) findViewById(R.id.editText_12);
		editText_13 = (EditText) findViewById(R.id.editText_13);
		editText_14 = (EditText) findViewById(R.id.editText_14);
		editText_15 = (EditText) findViewById(R.id.editText_15);
		editText_16 = (EditText) findViewById(R.id.editText_16);
		
		// Order matters here: next(View) flattens these lists into positional indices, so
		// inserting or reordering a view shifts every index it reads.
		list_EditText = new ArrayList<EditText>() ;
		list_TextViews = new ArrayList<TextView>() ;
		
		list_EditText.add(editText_1);
		list_EditText.add(editText_2);
		
		list_EditText.add(editText_7);
		list_EditText.add(editText_8);
		list_EditText.add(editText_9);
		list_EditText.add(editText_10);
		list_EditText.add(editText_11);
		list_EditText.add(editText_12);
		list_EditText.add(editText_13);
		list_EditText.add(editText_14);
		list_EditText.add(editText_15);
		list_EditText.add(editText_16);
		
		list_TextViews.add(textView_3);
		list_TextViews.add(textView_4);
		list_TextViews.add(textView_5);
		list_TextViews.add(textView_6);
		
	}
	
	public void back(View view) {
		finish();
	}

	public void next(View view) {
		
		//将车台数据信息存储到list集合里面
		list = new ArrayList<String>() ;
		
		// Builds a 16-entry list in screen order: indices 0 and 1 come from editText_1 and
		// editText_2, 2 to 5 from textView_3 to textView_6, then 6 to 15 from editText_7 to
		// editText_16. For example, index 7 is editText_8 and index 12 is editText_13.
		for (int i = 0; i <2 ; i++) {
			EditText e = list_EditText.get(i);
			list.add(e.getText().toString());
		}
		
		for (TextView t : list_TextViews) {
			list.add(t.getText().toString());
		}
		
		for (int i = 2; i < list_EditText.size() ; i++) {
			EditText e = list_EditText.get(i);
			list.add(e.getText().toString());
		}
		
		MyLog.log("546");
		
		for (int i = 0; i < list.size(); i++) {
			String s = list.get(i);
			MyLog.log(i+","+s);
		}
		
		// Only three fields are required, and they are checked in order so that only the first
		// missing one is reported: index 1 (sent as truck.truckNo), index 7 (truck.truckLength)
		// and index 12 (truck.towWeight).
		if (IsNull.isNull(list.get(1))) {
			Toast.makeText(this, "请输入车牌", Toast.LENGTH_SHORT).show();
		} else if (IsNull.isNull(list.get(7))) {
			Toast.makeText(this, "请输入车厢长度", Toast.LENGTH_SHORT).show();
		} else if (IsNull.isNull(list.get(12))) {
			Toast.makeText(this, "请输入吨位", Toast.LENGTH_SHORT).show();
		} else {
			
			// Request parameters use the server's dotted field names; the account values come from
			// mRegisterLoginBin and the personal ones from mRegisterPeopleBin.
			Map<String , String> map = new HashMap<String, String>() ;
			
			map.put("driver.tel", mRegisterLoginBin.getEditText_1());
			map.put("account.username", mRegisterLoginBin.getEditText_6());
			map.put("account.bak2", mRegisterLoginBin.getEditText_9());
			// The password is sent as the digest computed by Md5Help, not as typed.
			map.put("account.password", Md5Help.Md5(mRegisterLoginBin.getEditText_3()));
			
			map.put("vcode", mRegisterLoginBin.getEditText_2());
			map.put("driver.driverName", mRegisterLoginBin.getEditText_5());
			map.put("driver.cardNo", mRegisterLoginBin.getEditText_7());
			map.put("driver.driverLicense", mRegisterLoginBin.getEditText_8());
			map.put("driver.qq", mRegisterPeopleBin.getQq());
			
			map.put("driver.sex", mRegisterPeopleBin.getSex());
			map.put("driver.intendedDirection", mRegisterPeopleBin.getIntendedDirection());
			
			// Positions 2 and 3 are the dates chosen through GetCarTime and GetPlateTime, and
			// positions 4 and 5 are the brand and model picked in SelectDataActivity.
			map.put("truck.truckNo", list.get(1));
			map.put("truck.truckPayTime", list.get(2));
			map.put("truck.truckBrand", list.get(4));
			map.put("truck.truckDescription", list.get(5));
			map.put("truck.truckVehicles", list.get(6));
			map.put("truck.truckLength", list.get(7));
			map.put("truck.truckWidth",list.get(8));
			map.put("truck.truckHeight", list.get(9));
			map.put("truck.licensePlateTime", list.get(3));
			map.put("truck.towWeight", list.get(12));
			map.put("truck.carVolume", list.get(13));
			map.put("truck.carLocation", list.get(15));
			map.put("truck.carDescriptionDetail", list.get(10));
			map.put("truck.engine", "");
			
			next(map);
		}
	}
	
	/**
	 * Posts the form off the main thread and hands the raw response to h as message 100, where it
	 * is checked for emptiness and parsed on the main thread.
	 */
	private void next(final Map<String, String> map){
		DemoApplication.getInstance();
		DemoApplication.mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.postRequest("account/aDriverRegirster.action",map);
				h.sendMessage(h.obtainMessage(100, result));
			}
		});
	}
	
	/** 所有输入项都为空时返回 true */
	private boolean isAllNull(){
		boolean boo = true ;
		for (EditText e : list_EditText) {
			if (!"".equals(e.getText().toString())) {
				boo = false ;
				break ;
			}
		}
		
		for (TextView t : list_TextViews) {
			if (!"".equals(t.getText().toString())) {
				boo = false ;
				break ;
			}
		}
		
		return boo ;
	}
	
	/**
	 * Both date pickers open the same GetDateActivity; only the request code decides whether the
	 * reply lands in textView_3 or textView_4.
	 */
	public void getCarDate(View view){
		Intent in = new Intent(this,GetDateActivity.class);
		startActivityForResult(in, GetCarTime);
	}
	
	public void getPlateDate(View view){
		Intent in = new Intent(this,GetDateActivity.class);
		startActivityForResult(in, GetPlateTime);
	}
	
	
	/**
	 * 选择品牌
	 * @param view
	 */
	public void selectBrandData(View view){
		
		// Options are held by DownboxService; when none are held yet, they are fetched with h as
		// the callback, and the TruckBrandsOk case in h opens the list once they arrive, so the
		// user does not need to tap again.
		if (DownboxService.haveTruckBrands()) {
			selectBrandData();
		} else {
			Toast.makeText(this, "请稍候", Toast.LENGTH_LONG).show();
			DownboxService.getTruckBrands(h);
		}
	}
	
	/**
	 * 选择品牌
	 */
	private void selectBrandData(){
		// SelectDataActivity reads its options from this static field, so the field must be
		// assigned before the activity starts.
		SelectDataActivity.list = DownboxService.truckBrands ;
		Intent in = new Intent(this,SelectDataActivity.class);
		startActivityForResult(in, SelectBrandData);
	}
	
	
	/**
	 * 选择车型
	 * @param view
	 */
	public void selectModelsData(View view){
		
		if (DownboxService.haveTruckDescriptions()) {
			selectModelsData();
		} else {
			Toast.makeText(this, "请稍候", Toast.LENGTH_LONG).show();
			DownboxService.getTruckDescriptions(h);
		}
		
	}
	
	/**
	 * 选择车型
	 */
	private void selectModelsData(){
		// This is the same hand-off as for brands, using the model list and the SelectModelsData
		// code.
		SelectDataActivity.list = DownboxService.truckDescriptions ;
		Intent in = new Intent(this,SelectDataActivity.class);
		startActivityForResult(in, SelectModelsData);
	}
	
	public void selectData(View view){
		Intent in = new Intent(this,SelectDataActivity.class);
		startActivity(in);
	}
	
	/**
	 * These request codes must be distinct so that onActivityResult can route each reply. They are
	 * separate from the handler's message codes, even where a value such as 11 appears in both.
	 */
	private final int GetCarTime = 11;
	private final int GetPlateTime = 12;
	private final int SelectBrandData = 13;
	private final int SelectModelsData = 14;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out of a picker, leaves the field
		// unchanged.
		switch (requestCode) {
		case GetCarTime:
			if (resultCode == Activity.RESULT_OK) {
				// A missing extra defaults to -1, and that value is passed on to TimeHelp.getDate
				// unchanged.
				int y = data.getIntExtra("y", -1);
				int m = data.getIntExtra("m", -1);
				int d = data.getIntExtra("d", -1);
				String date = TimeHelp.getDate(y, m, d);
				textView_3.setText(date);
			}
			break;
		case GetPlateTime:
			if (resultCode == Activity.RESULT_OK) {
				int y = data.getIntExtra("y", -1);
				int m = data.getIntExtra("m", -1);
				int d = data.getIntExtra("d", -1);
				String date = TimeHelp.getDate(y, m, d);
				textView_4.setText(date);
			}
			break;
		case SelectBrandData:
			if (resultCode == Activity.RESULT_OK) {
				String d = data.getStringExtra("data");
				textView_5.setText(d);
			}
			break;
		case SelectModelsData:
			if (resultCode == Activity.RESULT_OK) {
				String d = data.getStringExtra("data");
				textView_6.setText(d);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shown after a successful registration. The positive button opens RegisterProofActivity and
	 * closes this screen, while the negative button only closes it, so this activity finishes
	 * either way.
	 */
	private void SelectNext(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
		builder.setTitle(getResources().getString(R.string.RegisterCarActivity_3));
		builder.setMessage(getResources().getString(R.string.RegisterCarActivity_4));
		builder.setPositiveButton(getResources().getString(R.string.RegisterCarActivity_1), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(RegisterCarActivity.this,RegisterProofActivity.class));
				finish();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.RegisterCarActivity_2), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	/**
	 * Created on the main thread when the activity is constructed, so every message is handled
	 * there and may touch views. Message 100 comes from next(Map), and the DownboxService codes
	 * come from the loads started in the select methods.
	 */
	private Handler h = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String result = (String) msg.obj ;
				
				// An empty response counts as a failure; otherwise only a JSON code of 0 counts as
				// success.
				if (IsNull.isNull(result)) {
					ToastUtil.showShort(RegisterCarActivity.this, getResources().getString(R.string.register_error));
				} else {
					
					int code = JsonHelp.getInt(JsonHelp.newJson(result), "code");
					
					if (code == 0) {
						// The successful response is stored through LoginService before the dialog
						// opens.
						LoginService.saveData(result);
						SelectNext();
						
					} else {
						ToastUtil.showShort(RegisterCarActivity.this, getResources().getString(R.string.register_error));
					}
				}
				
				break;
			// Each load-complete message closes the wait dialog and opens the matching selection
			// screen.
			case DownboxService.TruckBrandsOk:
				DialogService.closeWaitDialog();
				selectBrandData();
				break;
				
			case DownboxService.truckDescriptionsOk:
				DialogService.closeWaitDialog();
				selectModelsData();
				break;
				
			case 11:
				String s = (String)msg.obj ;
				handlerData(s);
				break;
				
			// A failed load closes the wait dialog and lets DownboxService report the error to
			// this screen.
			case DownboxService.Error:
				DialogService.closeWaitDialog();
				DownboxService.Error(RegisterCarActivity.this);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * An empty reply offers a retry that resends list with a new MyThread behind a wait dialog. A
	 * code of 0 shows a success toast and moves on to RegisterProofActivity, and any other code is
	 * passed whole to ErrorService.
	 */
	private void handlerData(String s){
		DialogService.closeWaitDialog();
		
		if (IsNull.isNull(s)) {
			DialogService.getRetry(RegisterCarActivity.this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DialogService.showWaitDialog(RegisterCarActivity.this);
					new MyThread(list).start();
				}
			});
		} else {
			int code = JsonHelp.getInt(JsonHelp.newJson(s), "code");
			if (code == 0) {
				
				Toast.makeText(RegisterCarActivity.this, "车辆信息提交成功", Toast.LENGTH_LONG).show();
				finish();
				startActivity(new Intent(RegisterCarActivity.this,RegisterProofActivity.class));
			} else {
				
				ErrorService.showError(RegisterCarActivity.this, s);
			}
		}
	}
	
	/**
	 * Sends the list through HttpService.updateCar on its own thread and posts the reply to h as
	 * message 11, which handlerData then processes.
	 */
	class MyThread extends Thread{
		private List<String> list ;
		
		public MyThread(List<String> list){
			this.list = list ;
		}
		
		@Override
		public void run() {
			String s = HttpService.updateCar(list);
			Message msg = h.obtainMessage();
			msg.what = 11 ;
			msg.obj = s ;
			h.sendMessage(msg);
			super.run();
		}
	}
}
