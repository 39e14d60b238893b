/*
 * Shows a vehicle's details and switches with one button between a read-only view and an edit
 * mode. In edit mode the EditTexts accept typed input, and the purchase date, plate date, brand
 * and model fields open pickers; in view mode those four pickers do nothing. Pressing the button
 * while editing collects every field into a CarBin and hands it to ChangeCarService; edit mode
 * ends only when uploadOk is called. setCarBin fills the form from a CarBin, picker results return
 * through onActivityResult by request code, and brand and model lists come from DownboxService's
 * cache or are fetched behind the wait dialog through handler h.
 */
package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.bin.CarBin;
import com.jalvilia.e456.app.driver.help.TimeHelp;
import com.jalvilia.e456.app.driver.service.ChangeCarService;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.DownboxService;

import java.util.ArrayList;
import java.util.List;

/** 车辆信息修改   */
public class ChangeCarAcitivity extends MyActivity {

	/** 可编辑的属性集合 */
	private List<EditText> list_EditTexts;
	/**不可编辑的属性集合*/
	private List<TextView> list_TextViews;
	/**可修改的标记*/
	private List<ImageView> list_ImageViews;
	/*标记是否处于编辑状态*/
	private boolean isChange = false;

    /**上传过程中的服务类*/
	private ChangeCarService service ;
	/**GPS编号*/
	private EditText gps_EditText;
	/**修改按钮*/
	private Button button;
	/**修改位置的标志*/
	private ImageView image_location;
	/**车辆户籍地址的百度坐标*/
	private String carLocationPoint;
	
	//跳转到别的界面需要返回数据的常量
	private final int GetCarTime = 11;
	/**
	 * Request codes for onActivityResult; they must differ from each other and from 0, which
	 * SelectLocation uses for the map picker.
	 */
	private final int GetPlateTime = 12;
	private final int SelectBrandData = 13;
	private final int SelectModelsData = 14;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_car);
		initView();
		// Applies the read-only look before any data is shown.
		change();
		service = new ChangeCarService(this);//上传信息的服务
	}

	/**
	 * <h4>查找页面view</h4>
	 */
	private void initView() {
		//编辑框集合
		list_EditTexts = new ArrayList<>();
		// Kept out of list_EditTexts, so edit mode never makes it editable and uploadData never
		// sends it; only setCarBin fills it.
		gps_EditText = (EditText) findViewById(R.id.editText_1);
		// This order fixes the indexes used everywhere: 0 feeds setTruckNo, 1 setTruckVehicles, 2
		// to 4 length, width and height, 5 tow weight, 6 volume, 7 detailed description, 8
		// location.
		list_EditTexts.add((EditText) findViewById(R.id.editText_2));
		list_EditTexts.add((EditText) findViewById(R.id.editText_3));
		list_EditTexts.add((EditText) findViewById(R.id.editText_4));
		list_EditTexts.add((EditText) findViewById(R.id.editText_5));
		list_EditTexts.add((EditText) findViewById(R.id.editText_6));
		list_EditTexts.add((EditText) findViewById(R.id.editText_7));
		list_EditTexts.add((EditText) findViewById(R.id.editText_8));
		list_EditTexts.add((EditText) findViewById(R.id.editText_9));
		list_EditTexts.add((EditText) findViewById(R.id.editText_10));
		//修改信息的按钮
		button = (Button) findViewById(R.id.button);
		//修改后标记
		list_ImageViews = new ArrayList<>();
		// Markers show the right drawable only while editing.
		list_ImageViews.add((ImageView) findViewById(R.id.imageView_1));
		list_ImageViews.add((ImageView) findViewById(R.id.imageView_2));
		list_ImageViews.add((ImageView) findViewById(R.id.imageView_3));
		list_ImageViews.add((ImageView) findViewById(R.id.imageView_4));
		//其他文字控件
		list_TextViews = new ArrayList<>();
		// Order: 0 purchase time, 1 plate time, 2 brand, 3 description; these are set by pickers,
		// not by typing.
		list_TextViews.add((TextView) findViewById(R.id.textView_1));
		list_TextViews.add((TextView) findViewById(R.id.textView_2));
		list_TextViews.add((TextView) findViewById(R.id.textView_3));
		list_TextViews.add((TextView) findViewById(R.id.textView_4));
		//修改位置标志
		image_location = (ImageView) findViewById(R.id.Changecar_location);
	}
	/**选择位置*/
	public void SelectLocation(View view){
		// Request code 0; the result fills index 8 and carLocationPoint. Not gated by isChange,
		// though the location icon is only visible in edit mode.
		Intent i = new Intent(this,CargoAddressMapActivity.class);
		i.putExtra("ACTIVITY", "ChangeCarAcitivity");
		startActivityForResult(i, 0);
	}
	/**先检测是否可以提交数据，然后改变当前页面*/
	public void change(View view){
		// The first press only enters edit mode; a press while editing uploads but leaves isChange
		// true, so the form stays editable until uploadOk.
		if (isChange) {
			uploadData();
		} else {
			isChange = true;
		}
		change();
	}
	/**上传信息*/
	private void uploadData() {
		// Fields go out as their raw text; carLocationPoint is either the "lat,lon" from the map
		// picker or the value loaded by setCarBin, and is null if neither happened.
		CarBin bin = new CarBin();
		bin.setTruckNo(list_EditTexts.get(0).getText().toString());
		bin.setTruckPayTime(list_TextViews.get(0).getText().toString());
		bin.setLicensePlateTime(list_TextViews.get(1).getText().toString());
		bin.setTruckBrand(list_TextViews.get(2).getText().toString());
		bin.setTruckDescription(list_TextViews.get(3).getText().toString());
		bin.setTruckVehicles(list_EditTexts.get(1).getText().toString());
		bin.setTruckLength(list_EditTexts.get(2).getText().toString());
		bin.setTruckWidth(list_EditTexts.get(3).getText().toString());
		bin.setTruckHeight(list_EditTexts.get(4).getText().toString());
		bin.setTowWeight(list_EditTexts.get(5).getText().toString());
		bin.setCarVolume(list_EditTexts.get(6).getText().toString());
		bin.setCarDescriptionDetail(list_EditTexts.get(7).getText().toString());
		bin.setCarLocation(list_EditTexts.get(8).getText().toString());
		bin.setCarLocationPoint(carLocationPoint);
		service.uploadBin(bin);
	}
	/**只要发生变就要改变当前页面*/
	private void change(){
		if (isChange) {
			button.setText(getString(R.string.changeOk));
			image_location.setVisibility(View.VISIBLE);
		} else {
			image_location.setVisibility(View.GONE);
			button.setText(getString(R.string.change));
		}
		// Resets the button to fill its parent on every state change.
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		changeEdit();
		changeImageView();
	}
	/**改变标记的显示*/
	private void changeImageView(){
		for (ImageView iv : list_ImageViews) {
			if (isChange) 
				iv.setImageResource(R.drawable.right);
			else 
				iv.setImageDrawable(null);
			
		}
	}
	/**改变可编辑框的状态*/
	private void changeEdit() {
		for (EditText e : list_EditTexts) {
			//改变背景
			if (isChange) {
				e.setBackgroundResource(R.drawable.edit);
				e.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				e.setBackgroundColor(Color.TRANSPARENT);
				// TYPE_NULL keeps the keyboard from opening, so the fields act as read-only in
				// view mode.
				e.setInputType(InputType.TYPE_NULL);
			}
			e.setPadding(5, 5, 5, 5);
		}
		// Narrows input types after the general pass: index 1 and indexes 5 and 6 take whole
		// numbers, indexes 2 to 4 also allow a decimal point.
		if (isChange) {
			//设置相应的标签为数字输入
			EditText e = list_EditTexts.get(1);
			e.setInputType(InputType.TYPE_CLASS_NUMBER);
			//车长、宽、高
			for (int i=2;i<=4;i++) 
				list_EditTexts.get(i).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			for (int i=5;i<=6;i++){
				e = list_EditTexts.get(i);
				e.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		}
	}
	/**
	 * Started without a request code, so no picked value is delivered back to this screen.
	 */
	public void selectData(View view){
		startActivity(new Intent(this,SelectDataActivity.class));
	}
	public void getDate(View view){
		startActivity(new Intent(this,GetDateActivity.class));
	}
	public void back(View view){
		finish();
	}
	
	/**得到车辆购买时间*/
	public void getCarDate(View view){
		if (isChange) {
			startActivityForResult(new Intent(this,GetDateActivity.class), GetCarTime);
		}
	}
	/**得到车辆牌照时间*/
	public void getPlateDate(View view){
		if (isChange) {
			startActivityForResult(new Intent(this,GetDateActivity.class), GetPlateTime);
		}
	}
	/**选择车辆品牌*/
	public void selectBrandData(View view){
		if (isChange) {
			// Uses the cached brand list if present; otherwise shows the wait dialog and fetches
			// it, and handler h opens the picker when TruckBrandsOk arrives.
			if (DownboxService.haveTruckBrands()) {
				selectBrandData();
			} else {
				DialogService.showWaitDialog(this);
				DownboxService.getTruckBrands(h);
			}
		}
	}
	private void selectBrandData() {
		// SelectDataActivity reads this static list; the chosen text comes back as the "data"
		// extra under SelectBrandData.
		SelectDataActivity.list = DownboxService.truckBrands;
		startActivityForResult(new Intent(this,SelectDataActivity.class), SelectBrandData);
	}
	/**选择车辆类型*/
	public void selectModelsData(View view){
		if (isChange) {
			// Same cache-or-fetch path as brands; truckDescriptionsOk opens the picker.
			if (DownboxService.haveTruckDescriptions()) {
				selectModelsData();
			}else {
				DialogService.showWaitDialog(this);
				DownboxService.getTruckDescriptions(h);
			}
		}
	}
	private void selectModelsData() {
		SelectDataActivity.list = DownboxService.truckDescriptions;
		startActivityForResult(new Intent(this,SelectDataActivity.class), SelectModelsData);
	}
	/**
	 * Each handled message closes the wait dialog first; a success then opens the picker whose
	 * list was just loaded, and Error lets DownboxService report the failure.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownboxService.TruckBrandsOk:
				DialogService.closeWaitDialog();
				selectBrandData();
				break;
			case DownboxService.truckDescriptionsOk:
				DialogService.closeWaitDialog();
				selectModelsData();
				break;
				
			case DownboxService.Error:
				DialogService.closeWaitDialog();
				DownboxService.Error(ChangeCarAcitivity.this);
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing.
		if (resultCode == RESULT_OK) {
			String date,d;
			int y,m,dd;
			switch (requestCode) {
			case 0:
				list_EditTexts.get(8).setText(data.getStringExtra("name"));
				// Stored as "lat,lon"; for example 30.5 and 114.3 give "30.5,114.3", and missing
				// extras give "0.0,0.0".
				carLocationPoint = data.getDoubleExtra("lat", 0) + "," + data.getDoubleExtra("lon", 0);
				break;
			case GetCarTime:
				//得到车购买时间
				y = data.getIntExtra("y",-1);
				m = data.getIntExtra("m",-1);
				dd = data.getIntExtra("d",-1);
				date = TimeHelp.getDate(y, m, dd);
				list_TextViews.get(0).setText(date);
				break;
			case GetPlateTime:
				//得到车牌照时间
				y = data.getIntExtra("y",-1);
				m = data.getIntExtra("m",-1);
				dd = data.getIntExtra("d",-1);
				date = TimeHelp.getDate(y, m, dd);
				list_TextViews.get(1).setText(date);
				break;
			case SelectBrandData:
				//选择车辆品牌
				 d = data.getStringExtra("data");
				 list_TextViews.get(2).setText(d);
				break;
			case SelectModelsData:
				//选择车辆类型
				 d = data.getStringExtra("data");
				 list_TextViews.get(3).setText(d);
				break;
			default:
				break;
			}
		}
	}
	/**填充bin数据*/
	public void setCarBin(CarBin bin) {
		// A null bin leaves every field unchanged.
		if (bin != null) {
			list_TextViews.get(0).setText(bin.getTruckPayTime());
			list_TextViews.get(1).setText(bin.getLicensePlateTime());
			list_TextViews.get(2).setText(bin.getTruckBrand());
			list_TextViews.get(3).setText(bin.getTruckDescription());
			
			gps_EditText.setText(bin.getGpsImei());//填充gps编号 
			list_EditTexts.get(0).setText(bin.getTruckNo());
			list_EditTexts.get(1).setText(bin.getTruckVehicles());
			list_EditTexts.get(2).setText(bin.getTruckLength());
			list_EditTexts.get(3).setText(bin.getTruckWidth());
			list_EditTexts.get(4).setText(bin.getTruckHeight());
			list_EditTexts.get(5).setText(bin.getTowWeight());
			list_EditTexts.get(6).setText(bin.getCarVolume());
			list_EditTexts.get(7).setText(bin.getCarDescriptionDetail());
			list_EditTexts.get(8).setText(bin.getCarLocation());
			
			// Keeps the loaded point so an upload without a new map pick still sends it.
			carLocationPoint = bin.getCarLocationPoint();
		}
	}
	/**提交成功，取消编辑状态*/
	public void uploadOk() {
		// Ends edit mode and reapplies the read-only look, markers and button text.
		isChange = false;
		change();
	}

	@Override
	protected void onDestroy() {
		// Drops pending brand and model messages so the handler cannot open a picker after the
		// screen is gone.
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
