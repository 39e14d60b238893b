/*
 * Publishes a cargo listing: the driver picks a start point on a map and a destination through
 * four cascading pickers, enters an arrival time and confirms, and the form is then posted from a
 * background thread. AddressSelectService loads each picker level and returns the list through
 * mHandler with what 5 to 8. Choosing an entry in onActivityResult stores its AddressBin, resets
 * every lower level and requests the next list. The post result comes back through the same
 * handler as message 0, which closes the wait dialog and either finishes with RESULT_OK or shows a
 * failure toast.
 */
package com.jalvilia.e456.app.driver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.jalvilia.e456.app.driver.SystemValues.SystemValues;
import com.jalvilia.e456.app.driver.bin.AddressBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.NetworkUtil;
import com.jalvilia.e456.app.driver.help.TimeHelp;
import com.jalvilia.e456.app.driver.help.ToastUtil;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.e456.app.driver.service.AddressSelectService;
import com.jalvilia.e456.app.driver.view.GpsEditText;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.HttpService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 货源发布界面
 *
 */
@SuppressWarnings("deprecation")
public class CargoReleaseActivity extends MyActivity implements GpsEditText.OnStartaddressListener {
	/**
	 * Start address field; its listener callback, Startaddress, opens the map picker.
	 */
	private GpsEditText e_startaddress;
	/**
	 * Destination labels from the top level down; each shows the R.string.Select text until a
	 * value is picked, and Release and the Eto methods compare against that text to decide what
	 * has been chosen.
	 */
	private TextView t_eprovince, t_ecity, t_ecountry,
			t_exiaoqu;
	/** 到达时间 */
	private EditText etime;
	/**
	 * Start coordinates, null until a map-picker result arrives under request code 0.
	 */
	private LatLng ll;// 经纬度
	/**
	 * Arrival time text, checked in Release and read again by the background post.
	 */
	private String time;
	/**
	 * Destination built in Release from the chosen levels, joined by single spaces; the background
	 * post sends it as returnAddress.
	 */
	private StringBuffer sb2;
	/**
	 * Request parameters, filled on the background thread just before the post.
	 */
	private Map<String, String> map;
	private ListView aListView;
	private AddressSelectService addService;
	/**
	 * Picker lists for levels 5 to 8; null means not loaded yet or cleared after a higher level
	 * changed, and the matching Eto method then re-requests instead of opening the picker.
	 */
	private List<AddressBin> list5 = null;
	private List<AddressBin> list6 = null;
	private List<AddressBin> list7 = null;
	private List<AddressBin> list8 = null;
	/**
	 * Chosen entry per level; each is the parent passed to the service when the next level's list
	 * is requested.
	 */
	private AddressBin EprovinceBin, EcityBin, EareaBin, EstreetBin;

	/**
	 * Receives both the address lists and the post result, on the looper of the thread that builds
	 * the activity.
	 */
	private Handler mHandler = new MHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cargorelease);
		initview();
		initservice();
	}

	/**
	 * findViewById
	 */
	private void initview() {
		t_eprovince = (TextView) findViewById(R.id.cargo_se_eprovince);
		t_ecity = (TextView) findViewById(R.id.cargo_se_ecity);
		t_ecountry = (TextView) findViewById(R.id.cargo_se_ecountry);
		t_exiaoqu = (TextView) findViewById(R.id.cargo_se_exiaoqu);
		etime = (EditText) findViewById(R.id.cargo_time);

		e_startaddress = (GpsEditText) findViewById(R.id.cargorelease_stataddre);
		e_startaddress.setOnStartaddressListener(this);

	}

	private void initservice() {
		addService = new AddressSelectService(this, mHandler);
		// Requests the province list at once so it can be ready before EtoProvince is tapped; it
		// arrives as message 5.
		addService.select1(5);
	}

	@SuppressLint("HandlerLeak")
	private class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what is the picker level, 5 to 8, for address lists, or 0 for the post result.
			switch (msg.what) {
			case 5:
				// Stores the list as sent in obj; from then on the matching Eto method opens the
				// picker instead of re-requesting.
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
			// The wait dialog is closed only here; a failed background post also sends message 0,
			// with no result.
			case 0:
				DialogService.closeWaitDialog();//关闭等待动画
				String result = (String) msg.obj;

				JSONObject jo = JsonHelp.newJson(result);
				// Example: a response whose code is 0 finishes the screen; the exception path
				// sends no result, so code becomes -1 and a failure toast follows; any other code
				// leaves the form open without a toast.
				int code = result == null ? -1 : JsonHelp.getInt(jo, "code");// 请求失败不算发布成功
				if (code == 0) {
					//发布成功则关闭
					ToastUtil.showShort(CargoReleaseActivity.this, "发布成功");
					// RESULT_OK with an empty Intent tells the caller that a listing was
					// published.
					CargoReleaseActivity.this.setResult(RESULT_OK,new Intent());
					CargoReleaseActivity.this.finish();
				} else if (code == -1) {
					// Separates having no connection from a request that failed while connected.
					if(!NetworkUtil.isConnected(CargoReleaseActivity.this))
						ToastUtil.showShort(CargoReleaseActivity.this, "发布失败，请检查网络状态");
					else
						ToastUtil.showShort(CargoReleaseActivity.this, "发布失败，服务器响应超时,请重试");
				} 
				break;
			default:
				break;
			}
		};
	}

	@Override
	public void Startaddress() {
		// Opens the map picker with request code 0; its name, lat and lon extras are read back in
		// onActivityResult.
		Intent i = new Intent(CargoReleaseActivity.this,
				CargoAddressMapActivity.class);
		i.putExtra("ACTIVITY", "CargoReleaseActivity");
		startActivityForResult(i, 0);
	}

	/*
	 * 转向地图选择 startActivityForResult
	 * 
	 * @see
	 * com.jalvilia.e456.app.driver.view.GpsEditText.OnStartaddressListener#
	 * Startaddress()
	 */

	/**
	 * 信息发布
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	public void Release(View view) {
		/*
		 * 获取货物的信息，首先验证输入值
		 */
		// 首先 开始地址
		String start = e_startaddress.getText().toString();
		if (IsNull.isNull(start) || ll == null) {// 出发地须在地图上选择，才有经纬度
			Toast.makeText(CargoReleaseActivity.this,
					getResources().getString(R.string.cargo12),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 验证省级是否有值
		String eprovince = t_eprovince.getText().toString();
		// Province is the only destination level Release requires; lower levels are optional.
		if (eprovince.equalsIgnoreCase(getResources().getString(
				R.string.Select))) {
			Toast.makeText(CargoReleaseActivity.this,
					getResources().getString(R.string.cargo6),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 到达时间
		time = etime.getText().toString();
		if (IsNull.isNull(time)) {
			Toast.makeText(CargoReleaseActivity.this,
					getResources().getString(R.string.cargo7),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// TimeHelp.CargoReTime decides whether the entered time is accepted; false stops here with
		// the cargo4 message.
		if (!TimeHelp.CargoReTime(time)) {
			Toast.makeText(CargoReleaseActivity.this,
					getResources().getString(R.string.cargo4),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 开始拼地址
		sb2 = new StringBuffer();
		sb2.append("");
		if (!eprovince.equals(getResources().getString(
				R.string.Select))) {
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

		// Nothing is sent until the user confirms; the negative button only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(CargoReleaseActivity.this);
		builder.setTitle("提示");// 这里是表头的内容
		builder.setMessage("确定要发布此信息？");// 这里是中间显示的具体信息

		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The wait dialog stays up until the handler gets message 0, which both
						// the success and the exception paths send.
						DialogService.showWaitDialog(CargoReleaseActivity.this);//加载等待动画
						//发布信息是访问网络所以放在子线程
						DemoApplication.getInstance();
						// The post runs on the shared executor so the network call stays off the
						// main thread; the outcome goes back through mHandler instead of touching
						// views here.
						DemoApplication.mExecutorService.execute(new Runnable() {

							@Override
							public void run() {
								try {
									map = HttpService.getMap();
									map.put("forGoods.startAddress",
											e_startaddress.getText().toString());
									// ll is set only by a map-picker result; Release refuses to go on
									// without it.
									map.put("forGoods.startLat",ll.latitude + "");
									map.put("forGoods.startLng", ll.longitude + "");
									map.put("forGoods.returnAddress",
											sb2.toString());
									map.put("forGoods.arrivalTime", time);
									String result = HttpUtil.postRequest(
											SystemValues.Cargorelease, map);
									// Puts the raw response string in obj for the handler to
									// parse.
									mHandler.sendMessage(mHandler.obtainMessage(0, result));
								} catch (Exception e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(0);// 关闭等待框并提示发布失败
								}
							}

						});
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/*** 选择结束省级 * void **/
	public void EtoProvince(View view) {
		// Province list not loaded yet, for example because the first request failed: asks again
		// instead of opening an empty picker.
		if (list5 == null) {
			Toast.makeText(CargoReleaseActivity.this, "网络问题,请重试",
					Toast.LENGTH_SHORT).show();
			addService.select1(5);
		} else {
			// SelectDataActivity reads this static list; the position it returns as "id" indexes
			// list5 directly because getAddressList keeps the same order.
			SelectDataActivity.list = getAddressList(list5);
			Intent in = new Intent(this, SelectDataActivity.class);
			startActivityForResult(in, 5);
		}
	}

	/*** 选择结束地市 **/
	public void EtoCity(View view) {
		// Each level needs its parent label set, since the parent's bin is the argument for
		// loading this level.
		if (t_eprovince.getText().toString().equals(getString(R.string.Select))) {
			Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
		} else {
			if (list6 == null) {
				Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_SHORT).show();
				// Retries with the stored province bin; the list arrives as message 6.
				addService.select2(EprovinceBin, 6);
			} else {
				SelectDataActivity.list = getAddressList(list6);
				Intent in = new Intent(this, SelectDataActivity.class);
				startActivityForResult(in, 6);
			}
		}
	}

	/*** 选择结束区县 **/
	public void EtoArea(View view) {
		if (t_ecity.getText().toString().equals(getString(R.string.Select))) {
			Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
		} else {
			if (list7 == null) {
				Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_SHORT).show();
				addService.select3(EcityBin, 7);
			} else {
				SelectDataActivity.list = getAddressList(list7);
				Intent in = new Intent(this, SelectDataActivity.class);
				startActivityForResult(in, 7);
			}
		}
	}

	/*** 选择结束街道 **/
	public void EtoStreet(View view) {
		if (t_ecountry.getText().toString().equals(getString(R.string.Select))) {
			Toast.makeText(this, "请选择区/县", Toast.LENGTH_SHORT).show();
		} else {
			if (list8 == null) {
				Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_SHORT).show();
				addService.select4(EareaBin, 8);
			} else if (list8.size() > 0) {
				SelectDataActivity.list = getAddressList(list8);
				Intent in = new Intent(this, SelectDataActivity.class);
				startActivityForResult(in, 8);
			} else {
				Toast.makeText(this, R.string.no_address, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Maps each entry to its display name in the same order, so a picked index maps straight back
	 * to the source list.
	 */
	private List<String> getAddressList(List<AddressBin> list) {
		List<String> ss = new ArrayList<String>();
		for (AddressBin b : list) {
			ss.add(b.getClassName());
		}
		return ss;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:// 地图选择的开始地址
			if (resultCode == RESULT_OK) {
				// Missing lat or lon extras default to 0.
				e_startaddress.setText(data.getStringExtra("name"));
				ll = new LatLng(data.getDoubleExtra("lat", 0),
						data.getDoubleExtra("lon", 0));
			}
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				// A missing id defaults to 0, the first entry.
				int position = data.getIntExtra("id", 0);
				EprovinceBin = list5.get(position);
				t_eprovince.setText(EprovinceBin.getClassName());
				// Lower labels, bins and lists are cleared so nothing from the previous province
				// stays selected or shown; a tap before the new list arrives then re-requests it.
				t_ecity.setText(getResources().getString(R.string.Select));
				t_ecountry.setText(getResources().getString(R.string.Select));
				t_exiaoqu.setText(getResources().getString(R.string.Select));

				EcityBin = null;
				EareaBin = null;
				EstreetBin = null;

				list6 = null;
				list7 = null;
				list8 = null;

				// Loads cities for the new province; they arrive as message 6.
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
				// Loads the next level for the new city; it arrives as message 7.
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
				// Loads the lowest level for the new area; it arrives as message 8.
				addService.select4(EareaBin, 8);
			}
			break;
		case 8:
			if (resultCode == RESULT_OK) {
				int id = data.getIntExtra("id", 0);
				// Lowest level, so nothing further is loaded or reset.
				EstreetBin = list8.get(id);
				t_exiaoqu.setText(EstreetBin.getClassName());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void Fanhui(View view) {
		// Closes without publishing and without setting a result.
		this.finish();
	}
}
