/*
 * Screen for entering a new vehicle listing, editing an existing one, or only viewing it, chosen
 * by the "status" intent extra ("update", "See", or anything else for a new listing). Departure
 * and destination are each picked in four levels (province, city, district, street) through
 * SelectDataActivity. Each pick fills one AddressBin, clears the levels below it and asks
 * addService for the next list, which MHandler stores into list1 to list8 by message number.
 * Network calls run on DemoApplication.mExecutorService, and Myhandler receives the results on the
 * main thread: 0 loads a listing, 1 and 2 bring carriage types and brands, 3 is the save and 4 is
 * the default contact. The shared rawParams map is filled by initdata for a load and rebuilt by
 * release_btn before the confirmation dialog sends it.
 */
package com.jalvilia.e456.app.driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalvilia.e456.app.driver.SystemValues.SystemValues;
import com.jalvilia.e456.app.driver.bin.AddressBin;
import com.jalvilia.e456.app.driver.help.DialogOnclickHelp;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.LocationAddressHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.e456.app.driver.service.AddressSelectService;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.HttpService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoReleaseActivity extends Activity implements View.OnClickListener {
	private ListView aListView;
	/**
	 * Checking the first or second radio button sets indiactionType to 1 or 2, and that number is
	 * sent as carSources.indiactionType.
	 */
	private RadioGroup Radiogroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	/* 出发地 */
	private TextView t_sprovince;
	private TextView t_scity;
	private TextView t_scountry;
	private TextView t_sxiaoqu;
	/* 目的地 */
	private TextView t_eprovince;
	private TextView t_ecity;
	private TextView t_ecountry;
	private TextView t_exiaoqu;
	// 车源发布
	private Button bChexiang;
	private Button bChepai;
	private Button bRelease;
	private EditText eCarcode;
	private EditText eCarLong;
	private EditText eCarWeight;
	private EditText eCarSjName;
	private EditText eTime;//有效期
	
	private TextView huoyuanType;//货源类型
	private TextView t_title;//title
	
	private EditText e_person;//联系人
	private EditText e_personphone;//联系人电话
	
	/**
	 * The toggle drives togBoo and whether time_layout, which holds the expiry input, is visible.
	 */
	private ToggleButton toggleButton;
	private View time_layout;
	
	// 出发，目的省，市，区，街道
	private AddressBin SprovinceBin;
	private AddressBin ScityBin;
	private AddressBin SareaBin;
	private AddressBin SstreetBin;
	private AddressBin EprovinceBin;
	private AddressBin EcityBin;
	private AddressBin EareaBin;
	private AddressBin EstreetBin;
	// 省，市，区
	private List<AddressBin> list1 = null;
	private List<AddressBin> list2 = null;
	private List<AddressBin> list3 = null;
	private List<AddressBin> list4 = null;
	private List<AddressBin> list5 = null;
	private List<AddressBin> list6 = null;
	private List<AddressBin> list7 = null;
	private List<AddressBin> list8 = null;


	private AddressSelectService addService;
	/**
	 * Receives the address lists that addService delivers; see MHandler.
	 */
	private Handler mHandler = new MHandler();
	/**
	 * Receives the raw HTTP result strings from the executor tasks; see Myhandler.
	 */
	private Myhandler myhandler = new Myhandler();
	/**
	 * Shared request map. initdata adds "id" to it for a load, and release_btn replaces it with
	 * the full listing just before the confirm dialog posts it.
	 */
	private Map<String, String> rawParams = null;

	
	/**
	 * When true, an expiry date is required and the listing is sent as 即时空车. When false, it is
	 * sent as 常跑路线.
	 */
	private boolean togBoo = true;//标记货源 即时 还是 长期
	
	/**
	 * Cached option lists. They stay null until the first successful fetch; after that, clicks
	 * open the choice dialog without going to the network.
	 */
	private String[] CarTypeSS = null;
	private String[] CarbrandSS = null;

	private int indiactionType = 1;

	/**
	 * status comes from the "status" extra and id from the "ID" extra. id names the listing to
	 * load, and it is also sent as carSources.id on save.
	 */
	private String status;
	private String id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carinfo_release);
		LocationAddressHelp.getAddress(this);// 定位所在省市，发布时作为locationCity
		// The location is asked for first, so that LocationAddressHelp.address may be filled by
		// the time release_btn reads it.
		LocationAddressHelp.requestLocation();

		initview();

		initservice();

		initListener();
		status = getIntent().getStringExtra("status");//update
		id = getIntent().getStringExtra("ID");//ID
		// "update" loads the listing and relabels the screen for editing. "See" loads it too but
		// hides the release button, so nothing can be sent. Any other status is a new listing, and
		// only the contact fields are prefilled.
		if (status.equals("update")) {
			bRelease.setText("修改车源");
			t_title.setText("修改车源");
			initdata(id);
		}
		else if (status.equals("See")) {
			bRelease.setVisibility(View.GONE);
			t_title.setText("车源详情");
			initdata(id);
			
		}
		else {
			setPersonOrPhone();
		}
	}

	/** 初始化service */
	private void initservice() {
		// The numbers 1 and 5 are the slots MHandler uses for list1 (start provinces) and list5
		// (destination provinces).
		addService = new AddressSelectService(this, mHandler);
		addService.select1(1);
		addService.select1(5);
	}
	
	/** 
	 *  对于联系人姓名跟联系人电话设置默认值
	 */
	private void setPersonOrPhone() {
		// Posts rawParams to SystemValues.DriverInfo on the executor. Myhandler case 4 then copies
		// driverName and tel into the contact fields, and the user can still overwrite them.
		try {
			if (rawParams == null) {
				rawParams = HttpService.getMap();
			}
			DemoApplication.getInstance();
			DemoApplication.mExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					String result = HttpUtil.postRequest(SystemValues.DriverInfo, rawParams);
					myhandler.sendMessage(myhandler.obtainMessage(4, result));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the wait dialog, then asks SystemValues.CarSourceDetail for the listing with this id.
	 * The dialog is closed either by Myhandler case 0 when the answer arrives or by the catch
	 * block here if scheduling fails.
	 */
	private void initdata(String id) {
		DialogService.showWaitDialog(CarInfoReleaseActivity.this);
		try {
			if (rawParams == null) {
				rawParams = HttpService.getMap();
			}
			//根据ID查询车源信息
			rawParams.put("id", id);
			DemoApplication.getInstance();
			DemoApplication.mExecutorService.execute(new Runnable() {
				@Override
				public void run() {

					String result = HttpUtil.postRequest(SystemValues.CarSourceDetail, rawParams);
					myhandler.sendMessage(myhandler.obtainMessage(0, result));
					
				}
			});
			
		} catch (Exception e) {
			DialogService.closeWaitDialog();
			e.printStackTrace();
		}
	}

	/** 初始化布局 */
	private void initview() {
		// Only looks up views; listeners are attached later in initListener.
		t_title = (TextView) findViewById(R.id.carinfo_release_title);
		// 出发
		t_sprovince = (TextView) findViewById(R.id.car_se_sprovince);
		t_scity = (TextView) findViewById(R.id.car_se_scity);
		t_scountry = (TextView) findViewById(R.id.car_se_scountry);
		t_sxiaoqu = (TextView) findViewById(R.id.car_se_sxiaoqu);
		// 目的
		t_eprovince = (TextView) findViewById(R.id.car_se_eprovince);
		t_ecity = (TextView) findViewById(R.id.car_se_ecity);
		t_ecountry = (TextView) findViewById(R.id.car_se_ecountry);
		t_exiaoqu = (TextView) findViewById(R.id.car_se_exiaoqu);
		// 车源发布
		bChexiang = (Button) findViewById(R.id.cartype);//车厢类型
		bChepai = (Button) findViewById(R.id.carbrand);//车辆品牌
		bRelease = (Button) findViewById(R.id.carinforelease_release_btn);//发布按钮
		eCarcode = (EditText) findViewById(R.id.CarCode);//车牌号
		eCarLong = (EditText) findViewById(R.id.CarLong);//车厢长度
		eCarWeight = (EditText) findViewById(R.id.Carweights);//可载吨位
		
		eCarSjName = (EditText) findViewById(R.id.CarSijiname);//驾驶员姓名
		eTime = (EditText) findViewById(R.id.carinfo_youxiaotime);
		toggleButton = (ToggleButton) findViewById(R.id.mTogBtn);
		time_layout = (View) findViewById(R.id.time_layout);
		huoyuanType = (TextView) findViewById(R.id.huoyuanType);
		
		e_person = (EditText) findViewById(R.id.CarInfoRelease_Person);
		e_personphone = (EditText) findViewById(R.id.CarInfoRelease_Personphone);
		
		
		Radiogroup = (RadioGroup) findViewById(R.id.carinforelease_rediogroup);
		radioButton1 = (RadioButton) findViewById(R.id.carinforelease_rediogbtn1);
		radioButton2 = (RadioButton) findViewById(R.id.carinforelease_rediogbtn2);

	}

	/** 设置监听 */
	private void initListener() {
		bChexiang.setOnClickListener(this);
		bChepai.setOnClickListener(this);
		bRelease.setOnClickListener(this);
		eTime.setOnClickListener(this);
		toggleButton.setOnCheckedChangeListener(new ToggleOnCheckListener());
		
		// Keeps indiactionType in step with the radio buttons; a checked id other than the two
		// buttons leaves it unchanged.
		Radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkid) {
						if (checkid == R.id.carinforelease_rediogbtn1) {
							indiactionType = 1;
						} else if (checkid == R.id.carinforelease_rediogbtn2) {
							indiactionType = 2;
						}
					}
				});
	}

	/** 返回按钮 */
	public void Fanhui(View v) {
		// Leaves the screen without sending anything.
		finish();
	}
	/**
	 * 选车厢类型
	 */
	private void cartype() {
		// The first click fetches "truckDescriptions" from spinnerURL, and Myhandler case 1 caches
		// the result in CarTypeSS and opens the dialog at once. If the fetch fails, the cache
		// stays null, so the next click tries again.
		if (CarTypeSS != null) {
			DialogOnclickHelp.DialogShow(CarInfoReleaseActivity.this, CarTypeSS, getResources().getString(R.string.CarType) + "：",
					bChexiang);
		} else {
			DemoApplication.getInstance();
			DemoApplication.mExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// A map of its own, so the shared rawParams that a load or a release
						// is about to send stays as it is.
						Map<String, String> map = HttpService.getMap();
						map.put("type", "truckDescriptions");
						String result = HttpUtil.postRequest(SystemValues.spinnerURL,
								map);
						myhandler.sendMessage(myhandler.obtainMessage(1, result));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 选择品牌
	 */
	private void carbrand() {
		// Same pattern as cartype, with "truckBrands" and Myhandler case 2 filling CarbrandSS.
		if (CarbrandSS != null) {
			DialogOnclickHelp.DialogShow(CarInfoReleaseActivity.this, CarbrandSS, getResources().getString(R.string.CarBrand) + "：",
					bChepai);
		} else {
			DemoApplication.getInstance();
			DemoApplication.mExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> map = HttpService.getMap();
						map.put("type", "truckBrands");
						String result = HttpUtil.postRequest(SystemValues.spinnerURL,
								map);
						myhandler.sendMessage(myhandler.obtainMessage(2, result));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/** 时间 */
	private void Time() {
	}

	/**
	 * 发布按钮
	 */
	private void release_btn() {
		
		// Every field is read first and the two address strings are built, then the checks run in
		// a fixed order. Only the first missing item is reported, and nothing is sent until the
		// dialog's confirm button is pressed.
		String sChexiang = bChexiang.getText().toString();
		String sChepai = bChepai.getText().toString();
		String sCarcode = eCarcode.getText().toString();
		String sCarLong = eCarLong.getText().toString();
		String sCarWeight = eCarWeight.getText().toString();
		String sCarSjName = eCarSjName.getText().toString();
		String sTime = eTime.getText().toString();
		
		String person = e_person.getText().toString();
		String phone = e_personphone.getText().toString();
		
		// Levels are joined by single spaces and the join stops at the first level still showing
		// the placeholder. For example, province 广东 and city 深圳 with no district give "广东 深圳".
		// setaddress splits on that same single space when a listing is loaded.
		StringBuffer sb = new StringBuffer();
		sb.append("");
		
		String sprovince = t_sprovince.getText().toString();
		if (!sprovince.equals(getResources().getString(R.string.Select))) {
			sb.append(sprovince);
			String scity = t_scity.getText().toString();
			if (!scity.equals(getResources().getString(R.string.Select))) {
				sb.append(" ");
				sb.append(scity);
				String scountry = t_scountry.getText().toString();
				if (!scountry.equals(getResources().getString(R.string.Select))) {
					sb.append(" ");
					sb.append(scountry);
					String sxiaoqu = t_sxiaoqu.getText().toString();
					if (!sxiaoqu
							.equals(getResources().getString(R.string.Select))) {
						sb.append(" ");
						sb.append(sxiaoqu);
					}
				}

			}

		}

		// Destination string, built by the same cascade as the start string.
		StringBuffer sb2 = new StringBuffer();
		sb2.append("");
		String eprovince = t_eprovince.getText().toString();
		if (!eprovince.equals(getResources().getString(R.string.Select))) {
			sb2.append(eprovince);
			String ecity = t_ecity.getText().toString();
			if (!ecity
					.equals(getResources().getString(R.string.Select))) {
				sb2.append(" ");
				sb2.append(ecity);
				String ecountry = t_ecountry.getText().toString();
				if (!ecountry.equals(getResources().getString(
						R.string.Select))) {
					sb2.append(" ");
					sb2.append(ecountry);
					String exiaoqu = t_exiaoqu.getText().toString();
					if (!exiaoqu.equals(getResources().getString(
							R.string.Select))) {
						sb2.append(" ");
						sb2.append(exiaoqu);
					}
				}

			}

		}

		// The address strings are already built at this point, but an unchosen province on either
		// side still stops the release here.
		if (sprovince.equalsIgnoreCase(getResources().getString(
				R.string.Select))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请选择出发地", Toast.LENGTH_SHORT).show();
			return;
		}
		if (eprovince.equalsIgnoreCase(getResources().getString(
				R.string.Select))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请选择目的地", Toast.LENGTH_SHORT).show();
			return;
		}

		if (IsNull.isNull(sCarcode)) {
			Toast.makeText(CarInfoReleaseActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sCarLong.equals("")) {
			Toast.makeText(CarInfoReleaseActivity.this, "请输入车厢长度", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sCarWeight.equals("")) {
			Toast.makeText(CarInfoReleaseActivity.this, "请输入可载吨位", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sChexiang.equalsIgnoreCase(getResources().getString(R.string.Select))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请选择车厢类型", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sChepai.equalsIgnoreCase(getResources().getString(R.string.Select))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请选择汽车品牌", Toast.LENGTH_SHORT).show();
			return;
		}
		if (IsNull.isNull(sCarSjName)) {
			Toast.makeText(CarInfoReleaseActivity.this, "请输入司机姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (person.equals("")) {
			Toast.makeText(CarInfoReleaseActivity.this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (phone.equals("")) {
			Toast.makeText(CarInfoReleaseActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The expiry date is only required for 即时空车. For 常跑路线 whatever eTime holds is still sent
		// under expirydate.
		if (togBoo && sTime.equalsIgnoreCase("")) {
			Toast.makeText(CarInfoReleaseActivity.this, "请选择有效时间", Toast.LENGTH_SHORT).show();
			return;
		}
		String mixType = "";
		if (togBoo) {
			mixType = "即时空车";
		}
		else {
			mixType = "常跑路线";
		}
		String address = "";
		// locationCity is sent as an empty string unless the located address passes the
		// IsNull.isNull3 check.
		if (!IsNull.isNull3(LocationAddressHelp.address)) {
			address = LocationAddressHelp.address;
		}
		
		try {
			// The confirm runnable reads the rawParams field when it runs, so it sends the map
			// built here. cartype and carbrand use maps of their own and do not disturb it.
			rawParams = HttpService.getMap();
			rawParams.put("carSources.id", id);// id
			rawParams.put("carSources.dname", sCarSjName); // 司机姓名
			rawParams.put("carSources.carWidth", sCarcode); // 车牌号
			rawParams.put("carSources.loadWeight", sCarWeight); // 可载吨位
			rawParams.put("carSources.carLength", sCarLong); // 车厢长度
			rawParams.put("carSources.carType", sChexiang); // 车厢类型
			rawParams.put("carSources.linkMan", person); //联系人姓名
			rawParams.put("carSources.linkTel", phone);//联系人方式
			rawParams.put("carSources.carBrand", sChepai); // 品牌
			rawParams.put("carSources.locationCity", address); // 市区
			rawParams.put("carSources.startAddress", sb.toString()); // 出发地
			rawParams.put("carSources.endAddress", sb2.toString()); // 目的地
			rawParams.put("carSources.sourceType", mixType);//即时空车，常跑路线
			rawParams.put("carSources.indiactionType", indiactionType + "");// 车源类型
			rawParams.put("carSources.expirydate", sTime);//有效期
			rawParams.put("carSources.buckup", ""); // 备注
			
			// Only the dialog wording differs between editing and publishing; both go to the same
			// save action.
			if (status.equalsIgnoreCase("update")) {
				dialog("确定修改车源吗？");
			}
			else {
				dialog("确定发布车源吗？");
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * On confirm, posts rawParams to carSources_aSave.action on the executor and reports the
	 * result through Myhandler case 3. Cancel sends nothing, and pressing release again rebuilds
	 * the map from the current fields.
	 */
	private void dialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title);
		builder.setTitle("提示");

		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						// 发布请求
						DemoApplication.getInstance();
						DemoApplication.mExecutorService
								.execute(new Runnable() {
									@Override
									public void run() {
										String result = HttpUtil
												.postRequest("carSources/carSources_aSave.action", rawParams);
										myhandler.sendMessage(myhandler
												.obtainMessage(3, result));
									}
								});

					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();

	}

	@Override
	public void onClick(View v) {
		// Only the four views registered in initListener reach this switch.
		int id = v.getId();
		switch (id) {
		case R.id.cartype:// 车厢类型
			cartype();
			break;
		case R.id.carbrand:// 车辆品牌
			carbrand();
			break;
		case R.id.carinfo_youxiaotime://时间
			Time();
			break;
		case R.id.carinforelease_release_btn:// 发布
			release_btn();
			break;
		}
	}

	/*** 出发地省 */
	public void StoProvince(View v) {
		// If the province list has not arrived, the user sees a retry toast, the load is started
		// again and a second tap is needed. Otherwise the names go into SelectDataActivity.list
		// and the picker starts with request code 1. The "id" it returns is an index into list1.
		if (list1 == null) {
			Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_SHORT).show();
			addService.select1(1);
			return;
		}
		SelectDataActivity.list = getAddressList(list1);
		Intent in = new Intent(this, SelectDataActivity.class);
		startActivityForResult(in, 1);
	}

	/*** 出发地市 */
	public void StoCity(View view) {
		if (t_sprovince.getText().toString()
				.equals(getString(R.string.Select))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请选择省",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list2 == null && (status.equalsIgnoreCase("update") || status.equalsIgnoreCase("See"))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请重新从省份选起",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list2 == null) {
			Toast.makeText(CarInfoReleaseActivity.this, "网络问题,请重试",
					Toast.LENGTH_SHORT).show();
			addService.select2(SprovinceBin, 2);
			return;
		}
		SelectDataActivity.list = getAddressList(list2);
		Intent in = new Intent(this, SelectDataActivity.class);
		startActivityForResult(in, 2);
	}

	/*** 出发 地 县 */
	public void StoArea(View view) {
		if (t_scity.getText().toString().equals(getString(R.string.Select))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请选择市",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list3 == null && (status.equalsIgnoreCase("update") || status.equalsIgnoreCase("See"))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请重新从省份选起",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list3 == null) {
			Toast.makeText(CarInfoReleaseActivity.this, "网络问题,请重试",
					Toast.LENGTH_SHORT).show();
			
			addService.select3(ScityBin, 3);
			return;
		}
		SelectDataActivity.list = getAddressList(list3);
		Intent in = new Intent(this, SelectDataActivity.class);
		startActivityForResult(in, 3);
	}

	/*** 出发 地 街道 */
	public void StoStreet(View view) {
		if (t_scountry.getText().toString()
				.equals(getString(R.string.Select))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请选择区/县",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list4 == null && (status.equalsIgnoreCase("update") || status.equalsIgnoreCase("See"))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请重新从省份选起",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list4 == null) {
			Toast.makeText(CarInfoReleaseActivity.this, "网络问题,请重试",
					Toast.LENGTH_SHORT).show();
			addService.select4(SareaBin, 4);
			return;
		}
		if (list4.size() > 0) {
			SelectDataActivity.list = getAddressList(list4);
			Intent in = new Intent(this, SelectDataActivity.class);
			startActivityForResult(in, 4);
		} else {
			Toast.makeText(CarInfoReleaseActivity.this, R.string.no_address,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**目的省*/
	public void EtoProvince(View v) {
		if (list5 == null) {
			Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_SHORT).show();
			addService.select1(5);
			return;
		}
		SelectDataActivity.list = getAddressList(list5);
		Intent in = new Intent(this, SelectDataActivity.class);
		startActivityForResult(in, 5);
	}

	/**目的市*/
	public void EtoCity(View view) {
		if (t_eprovince.getText().toString()
				.equals(getString(R.string.Select))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请选择省",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list6 == null && (status.equalsIgnoreCase("update") || status.equalsIgnoreCase("See"))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请重新从省份选起",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list6 == null) {
			Toast.makeText(CarInfoReleaseActivity.this, "网络问题,请重试",
					Toast.LENGTH_SHORT).show();
			addService.select2(EprovinceBin, 6);
			return;
		}
		SelectDataActivity.list = getAddressList(list6);
		Intent in = new Intent(this, SelectDataActivity.class);
		startActivityForResult(in, 6);
	}

	/**目的 地 县*/
	public void EtoArea(View view) {
		if (t_ecity.getText().toString().equals(getString(R.string.Select))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请选择市",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list7 == null && (status.equalsIgnoreCase("update") || status.equalsIgnoreCase("See"))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请重新从省份选起",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list7 == null) {
			Toast.makeText(CarInfoReleaseActivity.this, "网络问题,请重试",
					Toast.LENGTH_SHORT).show();
			addService.select3(EcityBin, 7);
			return;
		}
		SelectDataActivity.list = getAddressList(list7);
		Intent in = new Intent(this, SelectDataActivity.class);
		startActivityForResult(in, 7);
	}

	/**目的 地 街道*/
	public void EtoStreet(View view) {
		if (t_ecountry.getText().toString()
				.equals(getString(R.string.Select))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请选择区/县",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list8 == null && (status.equalsIgnoreCase("update") || status.equalsIgnoreCase("See"))) {
			Toast.makeText(CarInfoReleaseActivity.this, "请重新从省份选起",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (list8 == null) {
			Toast.makeText(CarInfoReleaseActivity.this, "网络问题,请重试",
					Toast.LENGTH_SHORT).show();
			addService.select4(EareaBin, 8);
			return;
		}
		if (list8.size() > 0) {
			SelectDataActivity.list = getAddressList(list8);
			Intent in = new Intent(this, SelectDataActivity.class);
			startActivityForResult(in, 8);
		} else {
			Toast.makeText(CarInfoReleaseActivity.this, R.string.no_address,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps the names in list order, so the index that SelectDataActivity returns maps straight
	 * back to the AddressBin at that position.
	 */
	private List<String> getAddressList(List<AddressBin> list) {
		List<String> ss = new ArrayList<String>();
		for (AddressBin b : list) {
			ss.add(b.getClassName());
		}
		return ss;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// A missing "id" extra falls back to index 0, the first province.
				int position = data.getIntExtra("id", 0);
				SprovinceBin = list1.get(position);
				t_sprovince.setText(SprovinceBin.getClassName());
				t_scity.setText(getResources().getString(R.string.Select));
				t_scountry.setText(getResources().getString(R.string.Select));
				t_sxiaoqu.setText(getResources().getString(R.string.Select));
				ScityBin = null;
				SareaBin = null;
				SstreetBin = null;
				// Clearing the lower lists makes those pickers wait for the new province's data
				// instead of offering the old province's cities.
				list2 = null;
				list3 = null;
				list4 = null;
				// The 2 passed here is the same number MHandler uses for list2. The same pairing
				// holds for every level on both sides: 3 to 4 for start, 6 to 8 for destination.
				addService.select2(SprovinceBin, 2);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				int id = data.getIntExtra("id", 0);
				ScityBin = list2.get(id);
				t_scity.setText(ScityBin.getClassName());
				t_scountry.setText(getResources().getString(R.string.Select));
				t_sxiaoqu.setText(getResources().getString(R.string.Select));
				SareaBin = null;
				SstreetBin = null;
				list3 = null;
				list4 = null;
				addService.select3(ScityBin, 3);

			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				int id = data.getIntExtra("id", 0);
				SareaBin = list3.get(id);
				t_scountry.setText(SareaBin.getClassName());
				t_sxiaoqu.setText(getResources().getString(R.string.Select));
				SstreetBin = null;
				list4 = null;
				addService.select4(SareaBin, 4);
			}
			break;
		case 4:
			// The street level ends the chain, so there is nothing below it to reset or load.
			if (resultCode == RESULT_OK) {
				int id = data.getIntExtra("id", 0);
				SstreetBin = list4.get(id);
				t_sxiaoqu.setText(SstreetBin.getClassName());
			}
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				int position = data.getIntExtra("id", 0);
				EprovinceBin = list5.get(position);
				t_eprovince.setText(EprovinceBin.getClassName());
				t_ecity.setText(getResources().getString(R.string.Select));
				t_ecountry.setText(getResources().getString(R.string.Select));
				t_exiaoqu.setText(getResources().getString(R.string.Select));
				EcityBin = null;
				EareaBin = null;
				EstreetBin = null;
				list6 = null;
				list7 = null;
				list8 = null;
				addService.select2(EprovinceBin, 6);
			}
			break;
		case 6:
			if (resultCode == RESULT_OK) {
				int id = data.getIntExtra("id", 0);
				EcityBin = list6.get(id);
				t_ecity.setText(EcityBin.getClassName());
				t_ecountry.setText(getResources().getString(R.string.Select));
				t_exiaoqu.setText(getResources().getString(R.string.Select));
				EareaBin = null;
				EstreetBin = null;
				list7 = null;
				list8 = null;
				addService.select3(EcityBin, 7);
			}
			break;
		case 7:
			if (resultCode == RESULT_OK) {
				int id = data.getIntExtra("id", 0);
				EareaBin = list7.get(id);
				t_ecountry.setText(EareaBin.getClassName());
				t_exiaoqu.setText(getResources().getString(R.string.Select));
				EstreetBin = null;
				list8 = null;
				addService.select4(EareaBin, 8);
			}
			break;
		case 8:
			if (resultCode == RESULT_OK) {
				int id = data.getIntExtra("id", 0);
				EstreetBin = list8.get(id);
				t_exiaoqu.setText(EstreetBin.getClassName());
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list1 = (List<AddressBin>) msg.obj;
				break;
			case 2:
				list2 = (List<AddressBin>) msg.obj;
				break;
			case 3:
				list3 = (List<AddressBin>) msg.obj;
				break;
			case 4:
				list4 = (List<AddressBin>) msg.obj;
				break;
			case 5:
				list5 = (List<AddressBin>) msg.obj;
				break;
			case 6:
				list6 = (List<AddressBin>) msg.obj;
				break;
			case 7:
				list7 = (List<AddressBin>) msg.obj;
				break;
			case 8:
				list8 = (List<AddressBin>) msg.obj;
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The wait dialog is closed before the result is checked, so it goes away on
				// success and on failure alike.
				DialogService.closeWaitDialog();
				String result0 = (String) msg.obj;
				JSONObject jo;
				if (result0 != null) {
					jo = JsonHelp.newJson(result0);

					int code0 = JsonHelp.getInt(jo, "code");
					// The listing arrives as a JSON string under "object". Code -1 shows the
					// server's errorMsg, and any other code shows nothing.
					if (code0 == 0) {
						String str = JsonHelp.getString(jo, "object");
						try {
							MyLog.log(str);
							JSONObject jsonObject = JsonHelp.newJson(str);
							String StartAddress = jsonObject
									.getString("startAddress");
							String EndAddress = jsonObject
									.getString("endAddress");

							// Only label text is restored. The address bins and lists stay null,
							// which is why the lower pickers ask to start again from the province
							// in these modes.
							setaddress(StartAddress, EndAddress);

							eCarcode.setText(jsonObject.getString("carWidth"));
							bChexiang.setText(jsonObject.getString("carType"));
							bChepai.setText(jsonObject.getString("carBrand"));
							eCarLong.setText(jsonObject.getString("carLength"));
							eCarWeight.setText(jsonObject.getString("loadWeight"));
							
							eCarSjName.setText(jsonObject.getString("dname"));
							
							String indiactionTypes = jsonObject.getString("indiactionType");
							// Any value other than "1" selects the second radio button and type 2.
							if (indiactionTypes.equals("1")) {
								radioButton1.setChecked(true);
								indiactionType = 1;
							}
							else {
								radioButton2.setChecked(true);
								indiactionType = 2;
							}
							
							e_person.setText(jsonObject.getString("linkMan"));
							e_personphone.setText(jsonObject.getString("linkTel"));
							String sourceType = jsonObject.getString("sourceType");
							 // Only 即时空车 restores the expiry date; for 常跑路线 eTime keeps its
							 // current text.
							 if (sourceType.equals("即时空车")) {
								 togBoo = true;
								 eTime.setText(jsonObject.getString("expirydate"));//有效期
							}
							else {
								togBoo = false;
							}
							 // Calling setChecked fires ToggleOnCheckListener only when the state
							 // changes. That listener also updates the time layout's visibility,
							 // which this handler does not set itself.
							 toggleButton.setChecked(togBoo);
							 // The label is set here as well, so it matches togBoo even when
							 // setChecked fires no callback.
							 huoyuanType.setText(togBoo ? getString(R.string.jishikongche): getString(R.string.changpaoluxcian));
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (code0 == -1) {
						String errorMsg = JsonHelp.getString(jo, "errorMsg");
						Toast.makeText(CarInfoReleaseActivity.this, errorMsg, Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(CarInfoReleaseActivity.this,
							getResources().getString(R.string.network_error), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				String result = (String) msg.obj;
				if (result != null) {
					jo = JsonHelp.newJson(result);
					int code = JsonHelp.getInt(jo, "code");
					// On success the list is cached and the choice dialog opens straight away, so
					// the first click both fetches and shows the options.
					if (code == 0) {
						JSONArray arr = JsonHelp.getArray(jo, "object");
						CarTypeSS = JsonHelp.getStringSS(arr);
						DialogOnclickHelp.DialogShow(CarInfoReleaseActivity.this, CarTypeSS, getResources().getString(R.string.CarType) + "：",
								bChexiang);

					} else if (code == -1) {
						String errorMsg = JsonHelp.getString(jo, "errorMsg");
						Toast.makeText(CarInfoReleaseActivity.this, errorMsg, Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(CarInfoReleaseActivity.this,
							getResources().getString(R.string.network_error), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 2:
				String result2 = (String) msg.obj;
				if (result2 != null) {
					jo = JsonHelp.newJson(result2);
					int code2 = JsonHelp.getInt(jo, "code");
					// Brand counterpart of case 1, filling CarbrandSS and writing the choice to
					// bChepai.
					if (code2 == 0) {
						JSONArray arr = JsonHelp.getArray(jo, "object");
						CarbrandSS = JsonHelp.getStringSS(arr);
						DialogOnclickHelp.DialogShow(CarInfoReleaseActivity.this, CarbrandSS, getResources().getString(R.string.CarBrand) + "：",
								bChepai);
					} else if (code2 == -1) {
						String errorMsg = JsonHelp.getString(jo, "errorMsg");
						Toast.makeText(CarInfoReleaseActivity.this, errorMsg, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(CarInfoReleaseActivity.this,
							getResources().getString(R.string.network_error), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 3:
				String result3 = (String) msg.obj;
				jo = JsonHelp.newJson(result3);
				// A null result counts as -1, so only a returned code of 0 shows the success
				// message. The screen stays open in both cases.
				int code3 = result3 == null ? -1 : JsonHelp.getInt(jo, "code");// 请求失败不算成功
				if (code3 == 0) {
					Toast.makeText(CarInfoReleaseActivity.this,
							getResources().getString(R.string.suceess),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CarInfoReleaseActivity.this,
							getResources().getString(R.string.playerror),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 4://更新联系人姓名 以及联系人电话
				String result4 = (String) msg.obj;
				jo = JsonHelp.newJson(result4);
				int code4 = JsonHelp.getInt(jo, "code");
				// On code 0, the contact fields are filled from driverName and tel in "object". A
				// JSON error leaves them as they were, and other codes change nothing.
				if (code4 == 0) {
					JSONObject jj = JsonHelp.getJson(jo, "object");
					try {
						e_person.setText(jj.getString("driverName"));
						e_personphone.setText(jj.getString("tel"));
					} catch (JSONException e) {
						MyLog.log("CarInfoReleaseActivity:::389");
					}	
				}
				break;
			}
		}

		private void setaddress(String StartAddress, String EndAddress) {
			// Splits on single spaces and maps positions 0 to 3 to province, city, district and
			// street; extra tokens are ignored. A token rejected by IsNull.isNull2 leaves its
			// label unchanged. For example, "广东 深圳" sets only the province and city labels.
			String[] ss = StartAddress.split(" ");
			
			for (int i=0; i<ss.length;i++) {
				if (!IsNull.isNull2(ss[i])) {
					switch (i) {
					case 0:
						t_sprovince.setText(ss[i]);
						break;
					case 1:
						t_scity.setText(ss[i]);
						break;
					case 2:
						t_scountry.setText(ss[i]);
						break;
					case 3:
						t_sxiaoqu.setText(ss[i]);
						break;
					}
				}
			}
			
			// The destination is split by the same position rule.
			String[] sse = EndAddress.split(" ");
			for (int i=0; i<sse.length;i++) {
				if (!IsNull.isNull2(sse[i])) {
					switch (i) {
					case 0:
						t_eprovince.setText(sse[i]);
						break;
					case 1:
						t_ecity.setText(sse[i]);
						break;
					case 2:
						t_ecountry.setText(sse[i]);
						break;
					case 3:
						t_exiaoqu.setText(sse[i]);
						break;
					}
				}
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private class ToggleOnCheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
			// Calling setChecked with the state the button already has fires no further callback,
			// so this does not recurse. The expiry row is shown only for 即时空车.
			toggleButton.setChecked(flag);
			togBoo = flag;
			time_layout.setVisibility(togBoo ? View.VISIBLE :View.GONE);
			huoyuanType.setText(togBoo ? getString(R.string.jishikongche): getString(R.string.changpaoluxcian));
		}

	}
}
