/*
 * Lets the user build a search filter from a start and an end address, a start and an end time,
 * and two type check boxes, then returns it to the caller as Intent extras. Each address side has
 * four cascading levels. A pick made in SelectDataActivity arrives in onActivityResult, which
 * clears the lower levels and asks AddressSelectService for the next list, and MyHandler stores
 * that list once it is delivered. Request codes 1 to 4 serve the start side and 5 to 8 the end
 * side, and the same numbers tag the service requests and the handler messages. Static fields keep
 * the last submitted filter across instances so that onCreate can show it again.
 */
package com.jalvilia.e456.app.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.bin.AddressBin;
import com.jalvilia.e456.app.driver.help.DialogOnclickHelp;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.service.AddressSelectService;

import java.util.ArrayList;
import java.util.List;

public class HuoInfoSelectActivity extends MyActivity {
	/**
	 * Stays true until the first search. Once it is false, onCreate restores the previous filter
	 * through restoreFilter(), and the city, area and street pickers stop re-requesting missing
	 * lists.
	 */
	public static boolean firstSearch = true;
	/**
	 * Current state of checkBox1 and checkBox2, kept up to date by their listeners. They are
	 * static, so a value carries into the next instance unless onCreate resets it.
	 */
	private static boolean ck1 = false;
	private static boolean ck2 = false;
	/**
	 * Last submitted address names, stored per level. Serach clears the levels below the province
	 * first, so a level that was not chosen keeps no value from an earlier search.
	 */
	private static String sprovince = "", scity = "", scountry = "",
			sxiaoqu = "", eprovince = "", ecity = "", ecountry = "",
			exiaoqu = "";
	/**
	 * Labels of the time choices at the last search, which restoreFilter writes back to the two
	 * time buttons.
	 */
	private static String sstime = "", eetime = "";
	/**
	 * Type code from the last search: empty, "1" or "2", derived from ck1 and ck2 in Serach.
	 */
	private static String htype = "";
	/**
	 * 1 when the matching check box was ticked at the last search and 0 otherwise.
	 * restoreFilter() uses these to restore ck1 and ck2.
	 */
	private static int type1 = 0;
	private static int type2 = 0;
	private CheckBox checkBox1, checkBox2;
	private Button sButton, eButton;
	private TextView t_sprovince, t_scity, t_scountry, t_sxiaoqu, t_eprovince,
			t_ecity, t_ecountry, t_exiaoqu;
	/**
	 * Requests address lists, and the results come back through mHandler, which fills list1 to
	 * list8.
	 */
	private AddressSelectService addService;
	/**
	 * The number in each list name equals the request code that fills it and the picker request
	 * that reads it: 1 to 4 for the start side, 5 to 8 for the end side.
	 */
	private List<AddressBin> list1 = null;// 所有省
	private List<AddressBin> list2 = null;// 某个省下的所有市
	private List<AddressBin> list3 = null;// 某个市下面的所有地区
	private List<AddressBin> list4 = null;// 某个地区下面的所有街道
	private List<AddressBin> list5 = null;// 所有省
	private List<AddressBin> list6 = null;// 某个省下的所有市
	private List<AddressBin> list7 = null;// 某个市下面的所有地区
	private List<AddressBin> list8 = null;// 某个地区下面的所有街道
	private Handler mHandler = new MyHandler();
	/**
	 * The chosen entry at each level. A child list is requested with its parent entry, so the
	 * parent must be set before the next level's list can be fetched.
	 */
	private AddressBin SprovinceBin, ScityBin, SareaBin, SstreetBin,
			EprovinceBin, EcityBin, EareaBin, EstreetBin;
	/**
	 * Labels for the end-time button (TimeSS) and the start-time button (TimeSS2). Serach matches
	 * these same strings, so a label changed here must also change there.
	 */
	private String[] TimeSS = { "所有", "今天", "明天", "2-5天", "5-10天", "10天以上" };
	private String[] TimeSS2 = { "所有", "今天", "昨天", "2-5天", "5-10天", "10天以上" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoinfoselect);
		initview();
		initservice();
		initlistener();
		// restoreFilter runs after initlistener, so its setChecked calls also pass through the
		// listeners.
		if (!firstSearch) {
			restoreFilter();
		} else {
			ck1 = false;// 新的筛选：复选框未勾选，不沿用上次的类型
			ck2 = false;
		}
	}

	/**
	 * Only the labels come back here. The chosen AddressBin entries and the child lists are not
	 * restored, so on a restored side the lower pickers can't open until the province is picked
	 * again.
	 */
	private void restoreFilter() {
		if (type1 == 1) {
			checkBox1.setChecked(true);
			ck1 = true;
		} else {
			checkBox1.setChecked(false);
			ck1 = false;
		}
		if (type2 == 1) {
			checkBox2.setChecked(true);
			ck2 = true;
		} else {
			checkBox2.setChecked(false);
			ck2 = false;
		}
		sButton.setText(sstime);
		eButton.setText(eetime);
		// Levels are nested, so a level is shown only when every level above it holds text.
		if (!IsNull.isNull(sprovince)) {
			t_sprovince.setText(sprovince);
			if (!IsNull.isNull(scity)) {
				t_scity.setText(scity);
				if (!IsNull.isNull(scountry)) {
					t_scountry.setText(scountry);
					if (!IsNull.isNull(sxiaoqu)) {
						t_sxiaoqu.setText(sxiaoqu);
					}
				}
			}
		}

		if (!IsNull.isNull(eprovince)) {
			t_eprovince.setText(eprovince);
			if (!IsNull.isNull(ecity)) {
				t_ecity.setText(ecity);
				if (!IsNull.isNull(ecountry)) {
					t_ecountry.setText(ecountry);
					if (!IsNull.isNull(exiaoqu)) {
						t_exiaoqu.setText(exiaoqu);
					}
				}
			}
		}
	}

	private void initview() {
		t_sprovince = (TextView) findViewById(R.id.huo_se_sprovince);
		t_scity = (TextView) findViewById(R.id.huo_se_scity);
		t_scountry = (TextView) findViewById(R.id.huo_se_scountry);
		t_sxiaoqu = (TextView) findViewById(R.id.huo_se_sxiaoqu);
		t_eprovince = (TextView) findViewById(R.id.huo_se_eprovince);
		t_ecity = (TextView) findViewById(R.id.huo_se_ecity);
		t_ecountry = (TextView) findViewById(R.id.huo_se_ecountry);
		t_exiaoqu = (TextView) findViewById(R.id.huo_se_exiaoqu);
		checkBox1 = (CheckBox) findViewById(R.id.huoinfoselect_ckbox1);
		checkBox2 = (CheckBox) findViewById(R.id.huoinfoselect_ckbox2);
		sButton = (Button) findViewById(R.id.huoinfoselect_stime);
		eButton = (Button) findViewById(R.id.huoinfoselect_etime);
	}

	/**
	 * Each listener copies the box's new state into ck1 or ck2, which Serach reads. Calling
	 * setChecked with the same value inside the listener changes nothing and raises no new event.
	 */
	private void initlistener() {
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton check, boolean boo) {
				check.setChecked(boo);
				ck1 = boo;
			}
		});
		checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton check, boolean boo) {
				check.setChecked(boo);
				ck2 = boo;
			}
		});

		// Both time buttons open a choice dialog that is handed the button itself, and Serach
		// later reads that button's text.
		sButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
					DialogOnclickHelp.DialogShow(HuoInfoSelectActivity.this,
							TimeSS2,
							getResources().getString(R.string.huoinfo_stime), sButton);
		}
		});
		eButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
					DialogOnclickHelp.DialogShow(HuoInfoSelectActivity.this,
							TimeSS, getResources().getString(R.string.huoinfo_etime),
							eButton);
			}
		});
	}
	/**
	 * Requests both province lists up front, tagged 1 and 5, so the province pickers can open
	 * without a further request once the lists arrive.
	 */
	private void initservice() {
		addService = new AddressSelectService(this, mHandler);
		addService.select1(1);
		addService.select1(5);
	}

	/**
	 * Builds the result from what the screen shows. Each address is the names of its levels joined
	 * with no separator, stopping at the first level that still shows the Select text. For
	 * example, province P and city C with the area unset give "PC". The same pass stores the names
	 * in the static fields for restoreFilter.
	 */
	public void Serach(View v) {
		StringBuffer sb = new StringBuffer();
		sb.append("");
		scity = scountry = sxiaoqu = "";// 未选的级别不留上次的值
		sprovince = t_sprovince.getText().toString();
		if (!sprovince.equals(getResources().getString(R.string.Select))) {
			sb.append(sprovince);
			scity = t_scity.getText().toString();
			if (!scity.equals(getResources().getString(R.string.Select))) {
				sb.append(scity);
				scountry = t_scountry.getText().toString();
				if (!scountry.equals(getResources().getString(R.string.Select))) {
					sb.append(scountry);
					sxiaoqu = t_sxiaoqu.getText().toString();
					if (!sxiaoqu.equals(getResources()
							.getString(R.string.Select))) {
						sb.append(sxiaoqu);
					}
				}
			}
		}

		StringBuffer sb2 = new StringBuffer();
		sb2.append("");
		ecity = ecountry = exiaoqu = "";
		eprovince = t_eprovince.getText().toString();
		if (!eprovince.equals(getResources().getString(R.string.Select))) {
			sb2.append(eprovince);
			ecity = t_ecity.getText().toString();
			if (!ecity.equals(getResources().getString(R.string.Select))) {
				sb2.append(ecity);
				ecountry = t_ecountry.getText().toString();
				if (!ecountry.equals(getResources().getString(R.string.Select))) {
					sb2.append(ecountry);
					exiaoqu = t_exiaoqu.getText().toString();
					if (!exiaoqu
							.equals(getResources().getString(R.string.Select))) {
						sb2.append(exiaoqu);
					}
				}
			}
		}
		// Each time label becomes a pair of bounds sent as stime and stime2. For example, 2-5天
		// gives "3" and "6", the all label gives two empty strings, and the last label leaves the
		// upper bound empty. A label that matches no branch is sent as it stands, with stime2
		// empty and sstime unchanged.
		String stime = sButton.getText().toString();
		String stime2 = "";
		if (stime.equalsIgnoreCase("所有")) {
			stime = "";
			stime2 = "";
			sstime = "所有";
		} else if (stime.equalsIgnoreCase("今天")) {
			stime = "0";
			stime2 = "1";
			sstime = "今天";
		} else if (stime.equalsIgnoreCase("昨天")) {
			stime = "2";
			stime2 = "3";
			sstime = "昨天";
		} else if (stime.equalsIgnoreCase("2-5天")) {
			stime = "3";
			stime2 = "6";
			sstime = "2-5天";
		} else if (stime.equalsIgnoreCase("5-10天")) {
			stime = "6";
			stime2 = "11";
			sstime = "5-10天";
		} else if (stime.equalsIgnoreCase("10天以上")) {
			stime = "11";
			sstime = "10天以上";
		}

		// The end side uses the same pairs, but its third label is 明天 from TimeSS, where the start
		// side has 昨天 from TimeSS2.
		String etime = eButton.getText().toString();
		String etime2 = "";
		if (etime.equalsIgnoreCase("所有")) {
			etime = "";
			etime2 = "";
			eetime = "所有";
		} else if (etime.equalsIgnoreCase("今天")) {
			etime = "0";
			etime2 = "1";
			eetime = "今天";
		} else if (etime.equalsIgnoreCase("明天")) {
			etime = "2";
			etime2 = "3";
			eetime = "明天";
		} else if (etime.equalsIgnoreCase("2-5天")) {
			etime = "3";
			etime2 = "6";
			eetime = "2-5天";
		} else if (etime.equalsIgnoreCase("5-10天")) {
			etime = "6";
			etime2 = "11";
			eetime = "5-10天";
		} else if (etime.equalsIgnoreCase("10天以上")) {
			etime = "11";
			etime2 = "";
			eetime = "10天以上";
		}

		// Both boxes checked, or neither, means no type filter and sends an empty string. Only
		// checkBox1 gives "1", and only checkBox2 gives "2".
		if (ck1 == ck2) {
			htype = "";
		} else if (ck1) {
			htype = "1";
		} else {
			htype = "2";
		}
		// type1 and type2 record the boxes separately, because htype alone can't tell both-checked
		// from neither.
		if (ck1) {
			type1 = 1;
		} else {
			type1 = 0;
		}
		if (ck2) {
			type2 = 1;
		} else {
			type2 = 0;
		}

		firstSearch = false;

		// The caller receives these seven extras with RESULT_OK. An empty value comes from the all
		// choice or from an unset address.
		Intent in = new Intent();
		in.putExtra("saddress", sb.toString());
		in.putExtra("eaddress", sb2.toString());
		in.putExtra("stime", stime);
		in.putExtra("stime2", stime2);
		in.putExtra("etime", etime);
		in.putExtra("etime2", etime2);
		in.putExtra("type", htype);

		setResult(RESULT_OK, in);

		finish();

	}

	/**
	 * Only the labels are reset; SprovinceBin and the cached lists stay. Serach reads only the
	 * labels, so the start address drops out of the next search.
	 */
	public void Startaddress_reset(View v) {
		t_sprovince.setText(R.string.Select);
		t_scity.setText(R.string.Select);
		t_scountry.setText(R.string.Select);
		t_sxiaoqu.setText(R.string.Select);
	}

	public void Endaddress_reset(View v) {
		t_eprovince.setText(R.string.Select);
		t_ecity.setText(R.string.Select);
		t_ecountry.setText(R.string.Select);
		t_exiaoqu.setText(R.string.Select);
	}

	/**
	 * Opens the picker once list1 has arrived; until then it shows a retry toast and requests the
	 * list again. The names go through the static SelectDataActivity.list, which must be set
	 * before that activity starts.
	 */
	public void StoProvince(View v) {
		if (this.list1 == null) {
			Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_LONG).show();
			addService.select1(1);
		} else {
			SelectDataActivity.list = getAddressList(list1);
			Intent in = new Intent(this, SelectDataActivity.class);
			startActivityForResult(in, 1);
		}
	}

	/**
	 * Guards run in order. First, a province must be showing. After a previous search, a missing
	 * list2 only shows the please_select_province toast, since the shown province may be restored
	 * text with no SprovinceBin behind it. On a first search, a missing list is requested again
	 * with SprovinceBin.
	 */
	public void StoCity(View view) {
		if (t_sprovince.getText().toString()
				.equals(getString(R.string.Select))) {
			Toast.makeText(this, "请选择省", Toast.LENGTH_LONG).show();
		} else if (list2 == null && !firstSearch) {
			Toast.makeText(this, R.string.please_select_province,
					Toast.LENGTH_LONG).show();
		} else if (list2 == null) {
			Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_LONG).show();
			addService.select2(SprovinceBin, 2);
		} else {
			SelectDataActivity.list = getAddressList(list2);
			Intent in = new Intent(this, SelectDataActivity.class);
			startActivityForResult(in, 2);
		}
	}

	/**
	 * Same guards as StoCity one level down, requesting with ScityBin under tag 3.
	 */
	public void StoArea(View view) {
		if (t_scity.getText().toString().equals(getString(R.string.Select))) {
			Toast.makeText(this, "请选择市", Toast.LENGTH_LONG).show();
		} else if (list3 == null && !firstSearch) {
			Toast.makeText(this, R.string.please_select_province,
					Toast.LENGTH_LONG).show();
		} else if (list3 == null) {
			Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_LONG).show();
			addService.select3(ScityBin, 3);
		} else {
			SelectDataActivity.list = getAddressList(list3);
			Intent in = new Intent(this, SelectDataActivity.class);
			startActivityForResult(in, 3);
		}
	}

	/**
	 * Also checks for an empty list4, so an area with no streets shows the no_address toast
	 * instead of an empty picker.
	 */
	public void StoStreet(View view) {
		if (t_scountry.getText().toString().equals(getString(R.string.Select))) {
			Toast.makeText(this, "请选择区/县", Toast.LENGTH_LONG).show();
		} else if (list4 == null && !firstSearch) {
			Toast.makeText(this, R.string.please_select_province,
					Toast.LENGTH_LONG).show();
		} else if (list4 == null) {
			Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_LONG).show();
			addService.select4(SareaBin, 4);
		} else if (list4.size() > 0) {
			SelectDataActivity.list = getAddressList(list4);
			Intent in = new Intent(this, SelectDataActivity.class);
			startActivityForResult(in, 4);
		} else {
			Toast.makeText(this, R.string.no_address, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * End-side counterpart of StoProvince, using list5 and tag 5.
	 */
	public void EtoProvince(View v) {
		if (this.list5 == null) {
			Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_LONG).show();
			addService.select1(5);
		} else {
			SelectDataActivity.list = getAddressList(list5);
			Intent in = new Intent(this, SelectDataActivity.class);
			startActivityForResult(in, 5);
		}

	}

	/**
	 * This and the next two methods mirror StoCity, StoArea and StoStreet, using list6 to list8,
	 * tags 6 to 8 and the end-side parent entries.
	 */
	public void EtoCity(View view) {
		if (t_eprovince.getText().toString()
				.equals(getString(R.string.Select))) {
			Toast.makeText(this, "请选择省", Toast.LENGTH_LONG).show();
		} else if (list6 == null && !firstSearch) {
			Toast.makeText(this, R.string.please_select_province,
					Toast.LENGTH_LONG).show();
		} else if (list6 == null) {
			Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_LONG).show();
			addService.select2(EprovinceBin, 6);
		} else {
			SelectDataActivity.list = getAddressList(list6);
			Intent in = new Intent(this, SelectDataActivity.class);
			startActivityForResult(in, 6);
		}

	}

	public void EtoArea(View view) {
		if (t_ecity.getText().toString().equals(getString(R.string.Select))) {
			Toast.makeText(this, "请选择市", Toast.LENGTH_LONG).show();
		} else if (list7 == null && !firstSearch) {
			Toast.makeText(this, R.string.please_select_province,
					Toast.LENGTH_LONG).show();
		} else if (list7 == null) {
			Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_LONG).show();
			addService.select3(EcityBin, 7);
		} else {
			SelectDataActivity.list = getAddressList(list7);
			Intent in = new Intent(this, SelectDataActivity.class);
			startActivityForResult(in, 7);
		}
	}

	public void EtoStreet(View view) {
		if (t_ecountry.getText().toString()
				.equals(getString(R.string.Select))) {
			Toast.makeText(this, "请选择区/县", Toast.LENGTH_LONG).show();
		} else if (list8 == null && !firstSearch) {
			Toast.makeText(this, R.string.please_select_province,
					Toast.LENGTH_LONG).show();
		} else if (list8 == null) {
			Toast.makeText(this, "网络问题,请重试", Toast.LENGTH_LONG).show();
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

	/**
	 * Keeps the order of the source list, so the index the picker returns points at the same entry
	 * in that list.
	 */
	private List<String> getAddressList(List<AddressBin> list) {
		List<String> ss = new ArrayList<String>();
		for (AddressBin b : list) {
			ss.add(b.getClassName());
		}
		return ss;
	}

	/**
	 * The picker returns the index of the chosen name as extra "id", defaulting to 0, and the
	 * request code says which list it indexes; a cancelled pick changes nothing. Picking a level
	 * resets each lower label to Select, clears the lower entries and lists, and requests the next
	 * list. Clearing the lists first keeps a lower picker from showing the old parent's entries
	 * while the new list is pending.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				int position = data.getIntExtra("id", 0);
				SprovinceBin = list1.get(position);
				t_sprovince.setText(SprovinceBin.getClassName());
				t_scity.setText(getResources().getString(R.string.Select));
				t_scountry.setText(getResources().getString(R.string.Select));
				t_sxiaoqu.setText(getResources().getString(R.string.Select));
				ScityBin = null;
				SareaBin = null;
				SstreetBin = null;
				list2 = null;
				list3 = null;
				list4 = null;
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
		// The street is the last level, so nothing is reset or requested here.
		case 4:
			if (resultCode == RESULT_OK) {
				int id = data.getIntExtra("id", 0);
				SstreetBin = list4.get(id);
				t_sxiaoqu.setText(SstreetBin.getClassName());
			}
			break;
		// Cases 5 to 8 repeat cases 1 to 4 for the end side.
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
		default:
			break;
		}
	}
	
	/**
	 * Leaves without changing the stored filter or firstSearch.
	 */
	public void Fanhui(View v){
		// The result is RESULT_CANCELED. The Intent names HuoInfoManagerActivity but carries no
		// extras.
		Intent  in = new Intent(this,HuoInfoManagerActivity.class);
		setResult(RESULT_CANCELED,in);
		finish();
	}

	/**
	 * Built along with the activity, so it runs on the main thread. It stores each delivered list
	 * in the field whose number equals msg.what, and a later message with the same what replaces
	 * the earlier list.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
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
			default:
				break;
			}
		}
	}
	
}
