/*
 * Shows the full details of one cargo listing. onCreate binds the text views and then calls init.
 * init shows a wait dialog and runs a background task that posts the listing's "ID" intent extra
 * to the detail endpoint. The task sends the response string, or null after an exception, to the
 * handler as a what-0 message. On the main thread the handler closes the dialog and fills the
 * views from the response's "object" JSON, or shows an error toast. ToPhone dials whatever text
 * the phone view holds.
 */
package com.jalvilia.e456.app.driver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.test.service.CallService;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.HttpService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuoInfoDetailedActivity extends MyActivity {

	//货物名称
	private TextView huoName;
	//货物重量
	private TextView huoNum;
	//货物包装
	private TextView baozhuang;
	//车型限制
	private TextView carmodel;
	//车长
	private TextView carlong;
	//运费
	private TextView price;
	//货源类型
	private TextView huoType;
	//截止日期
	private TextView jiezhiriqi;
	//货物说明
	private TextView shuoming;
	private TextView stime;
	private TextView etime;
	//起始地址
	private TextView saddress;
	//目的地址
	private TextView eaddress;
	//联系人
	private TextView person;
	//电话
	private TextView phone;
	/**
	 * Request parameters for the single detail request; they are filled on the worker thread
	 * inside init's task.
	 */
	private Map<String, String> rawParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoinfodetailed);
		// initview must run first: the handler writes into these fields, so they must be bound
		// before any response can arrive.
		initview();
		init();
	}
	
	private void initview()
	{
		huoName=(TextView) findViewById(R.id.huoinfodetailed_huoName);
		huoNum=(TextView) findViewById(R.id.huoinfodetailed_huoNum);
		baozhuang=(TextView) findViewById(R.id.huoinfodetailed_baozhuang);
		carmodel=(TextView) findViewById(R.id.huoinfodetailed_carModel);
		carlong=(TextView) findViewById(R.id.huoinfodetailed_carLong);
		price=(TextView) findViewById(R.id.huoinfodetailed_price);
		huoType=(TextView) findViewById(R.id.huoinfodetailed_huoType);
		jiezhiriqi=(TextView) findViewById(R.id.huoinfodetailed_jiezhiTime);
		shuoming=(TextView) findViewById(R.id.huoinfodetailed_shuoming);
		stime=(TextView) findViewById(R.id.huoinfodetailed_sTime);
		etime=(TextView) findViewById(R.id.huoinfodetailed_etime);
		saddress=(TextView) findViewById(R.id.huoinfodetailed_sAddress);
		eaddress=(TextView) findViewById(R.id.huoinfodetailed_eAddress);
		person=(TextView) findViewById(R.id.huoinfodetailed_person);
		phone=(TextView) findViewById(R.id.huoinfodetailed_phone);
	}
	public void ToPhone(View v)
	{
		// Dials the text currently in the phone view; before the response is handled, that is
		// whatever the layout shows.
		CallService.call(phone.getText().toString(), this);
	}
	
	private void init()
	{
		DialogService.showWaitDialog(HuoInfoDetailedActivity.this);
		// The id is read on the main thread and captured as final so the background task can use
		// it.
		final String id=getIntent().getStringExtra("ID");
		DemoApplication.getInstance();
		DemoApplication.mExecutorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					rawParams=HttpService.getMap();
					rawParams.put("id", id);
					String result=HttpUtil.postRequest("goods/goods_aDetail.action", rawParams);
					h.sendMessage(h.obtainMessage(0, result));
				} catch (Exception e) {
					e.printStackTrace();
					// Sending null still produces a what-0 message, so the handler closes the wait
					// dialog even when the request threw.
					h.sendMessage(h.obtainMessage(0, null));// 关闭等待框并提示失败
				} 
			}
		});
	}
	
	public void Fanhui(View v)
	{
		finish();
	}
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it; as a field
	 * initializer this runs while the activity is constructed, so handleMessage runs where views
	 * may be touched.
	 */
	private Handler h=new Myhandler();
	private class Myhandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog is closed before any parsing, so every what-0 outcome dismisses it.
				DialogService.closeWaitDialog();
				String result=(String) msg.obj;
				if (!IsNull.isNull(result)) {
					JSONObject jo=JsonHelp.newJson(result);
					int code=JsonHelp.getInt(jo, "code");
					// Only code 0 fills the views; any other code shows the generic data-fetch
					// error toast.
					if (code==0) {
						JSONObject jo_object;
						try {
							jo_object = JsonHelp.getJson(jo, "object");
							JsonHelp.getString(jo, "object");
							//货物名称
							huoName.setText(jo_object.getString("goodsName"));
							//货物重量
							huoNum.setText(jo_object.getString("goodsSize")+"吨");
							//货物包装
							baozhuang.setText(jo_object.getString("pack"));
							//车型限制
							carmodel.setText(jo_object.getString("requestCarModel"));
							//车长
							carlong.setText(jo_object.getString("requestCarLength"));
							//运费
							price.setText(jo_object.getString("freight"));
							//货源类型
							if (jo_object.getString("indicationType").equals("1"))
							{
								huoType.setText("常规货源");
							}else {
								huoType.setText("回程货源");
							}
							//截止日期
							jiezhiriqi.setText(jo_object.getString("expirationDate"));
							//货物说明
							shuoming.setText(jo_object.getString("buckup"));
							//发货时间
							stime.setText(jo_object.getString("loadTime"));
							//到货时间
							etime.setText(jo_object.getString("deliveryTime"));
							//装货地
							saddress.setText(jo_object.getString("startAddress"));
							//卸货地
							eaddress.setText(jo_object.getString("endAddress"));
							
							// If linkTel is the empty string, the customer name and tel are shown;
							// otherwise linkMan and linkTel are shown. For example, linkTel ""
							// with tel "138..." fills phone from tel.
							if (jo_object.getString("linkTel").equalsIgnoreCase(""))
							{
								//联系人
								person.setText(jo_object.getString("customerName"));
								//联系方式
								phone.setText(jo_object.getString("tel"));
							}else
							{
								person.setText(jo_object.getString("linkMan"));
								//联系方式
								phone.setText(jo_object.getString("linkTel"));
								
							}
							
							
						} catch (JSONException e) {
							// org.json's getString throws when a key is missing, so filling stops
							// at that field: earlier views keep their new text, later ones keep
							// their old text, and no toast is shown.
							e.printStackTrace();
						}
						
					}else { 
						Toast.makeText(HuoInfoDetailedActivity.this, getResources().getString(R.string.datahuoqu_error), Toast.LENGTH_SHORT).show(); 
					}
				}
				else { 
                    Toast.makeText(HuoInfoDetailedActivity.this, getResources().getString(R.string.datahuoqu_error), Toast.LENGTH_SHORT).show(); 
				}
				break;
			default:
				break;
			}
		}
	}
}
