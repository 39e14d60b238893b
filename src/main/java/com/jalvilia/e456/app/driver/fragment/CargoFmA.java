/*
 * Shows the driver's current cargo listing and lets the user publish a new one or delete it.
 * onCreateView binds the views, attaches click handlers and starts a load. Loads and deletes post
 * to the server on the shared DemoApplication executor and hand the raw reply to Handler h as
 * message 1 or 0, which updates the views. The status field, set by those replies, chooses what
 * the main button does: -1 reloads, 0 opens CargoReleaseActivity, and 1 asks to delete. Replies
 * are passed on only while CarGoActivity.isOpen is true.
 */
package com.jalvilia.e456.app.driver.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.CarGoActivity;
import com.jalvilia.e456.app.driver.CargoFmAGpsActivity;
import com.jalvilia.e456.app.driver.CargoReleaseActivity;
import com.jalvilia.e456.app.driver.DemoApplication;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.SystemValues.SystemValues;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.ToastUtil;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.HttpService;

import java.util.Map;

import org.json.JSONObject;

/**
 * 货源详情fragment
 * 
 */
public class CargoFmA extends Fragment {
	private View view;
	private TextView T_createTime;
	private TextView T_endtime;
	private TextView T_saddress;
	private TextView T_endaddress;
	private ImageView Image_down;
	private ImageView Image_up;
	private ImageView Image_down2;
	private ImageView Image_up2;
	private Button button;
	private View layout1;
	private View layout2;
	private View layout3;
	private View layout4;
	private View layout5;
	private TextView T_status;
	private ImageView GpsIcon;
	private String url = SystemValues.Cargo;
	/**
	 * Request parameters shared by initdata and Delete. Each call replaces this map with a fresh
	 * one from HttpService.getMap before queuing its task.
	 */
	private Map<String,String> map;
	private String data;
	private int code=-2;
	/**
	 * Stays -1 until a load reply settles it, and remains -1 after an empty or unexpected reply.
	 * It becomes 0 when no listing exists and 1 when one is loaded, and the main button reads it.
	 */
	private int status=-1;
	/**
	 * Id of the loaded listing. Delete sends it as forGoods.id, and a successful delete clears it.
	 */
	private String ID = "";
	/**
	 * Start coordinates forwarded to CargoFmAGpsActivity. They remain 0 until a successful load
	 * supplies them.
	 */
	private double startLat = 0;
	private double startLng = 0;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_cargoa, null);
		// Views must be looked up before listeners are attached to them. The load is started last
		// so the handler finds the views already bound.
		initview();
		initListener();
		initdata();
		return view;
	}

	private void initview() {
		layout1 = view.findViewById(R.id.CargoFmA_layout1);
		layout2 = view.findViewById(R.id.CargoFmA_layout2);
		layout3 = view.findViewById(R.id.CargoFmA_layout3);
		layout4 = view.findViewById(R.id.CargoFmA_layout4);
		layout5 = view.findViewById(R.id.CargoFmA_layout5);
		GpsIcon = (ImageView) view.findViewById(R.id.CargoFmA_gpsico);
		T_status = (TextView) view.findViewById(R.id.CargoFmA_status);
		T_saddress = (TextView) view.findViewById(R.id.CargoFmA_saddress);
		T_endaddress = (TextView) view.findViewById(R.id.CargoFmA_endaddress);
		T_createTime = (TextView) view.findViewById(R.id.CargoFmA_createtime);
		T_endtime = (TextView) view.findViewById(R.id.CargoFmA_endtime);
		button = (Button) view.findViewById(R.id.CargoFmA_button);
		Image_down = (ImageView) view.findViewById(R.id.CargoFmA_down);
		Image_up =  (ImageView) view.findViewById(R.id.CargoFmA_up);
		Image_down2 = (ImageView) view.findViewById(R.id.CargoFmA_down2);
		Image_up2 =  (ImageView) view.findViewById(R.id.CargoFmA_up2);
	}

	private void initListener() {
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(status==0){//表示还未配货
					startActivityForResult(new Intent(getActivity(),CargoReleaseActivity.class), 0);
				}else if(status==1){//表示已经配货
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getActivity().getResources().getString(R.string.Tishi));
					builder.setMessage(getActivity().getResources().getString(R.string.fm_cargo_A13));
					// The delete action is bound to the negative slot and the hard-coded label to
					// the positive one, which decides where each button appears in the dialog.
					// Only the confirm choice triggers a server call.
					builder.setNegativeButton(getActivity().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Delete();
						}
					});
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						
						}
					});
					
					builder.create().show();
				}else{
					ToastUtil.showShort(getActivity(), getActivity().getResources().getString(R.string.fm_cargo_A12));
					initdata();
				}
			}
		});
		// Each arrow pair swaps which of two panels is visible, layout1/layout2 and
		// layout4/layout5. A click shows one panel and hides the other.
		Image_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout2.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
			}
		});
		Image_up.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
			}
		});
		Image_down2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout4.setVisibility(View.GONE);
				layout5.setVisibility(View.VISIBLE);
			}
		});
		Image_up2.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout5.setVisibility(View.GONE);
				layout4.setVisibility(View.VISIBLE);
			}
		});
		// layout3 is made visible by a successful load and hidden after a successful delete, so
		// the values sent here come from the last loaded listing.
		layout3.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CargoFmAGpsActivity.class);
				intent.putExtra("startLat", startLat);
				intent.putExtra("startLng", startLng);
				intent.putExtra("T_saddress", T_saddress.getText().toString());
				intent.putExtra("T_endaddress", T_endaddress.getText().toString());
				intent.putExtra("T_createTime", T_createTime.getText().toString());
				intent.putExtra("T_endtime", T_endtime.getText().toString());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Shows the wait dialog, then posts the current ID to SystemValues.CargoDelete in the
	 * background. Message 0 in h closes the dialog and applies the result.
	 */
	private void Delete() {
		DialogService.showWaitDialog(getActivity());
		try {
			map = HttpService.getMap();
			DemoApplication.getInstance();
			DemoApplication.mExecutorService.execute(new Runnable() {
				
				@Override
				public void run() {
					map.put("forGoods.id", ID);
					String str = HttpUtil.postRequest(SystemValues.CargoDelete, map);
					// Replies that arrive after CarGoActivity.isOpen becomes false are dropped
					// instead of being delivered to h.
					if(CarGoActivity.isOpen){
						h.sendMessage(h.obtainMessage(0, str));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the parameters to url in the background and delivers the raw reply to h as message 1.
	 * It also runs on retry and after a successful release.
	 */
	private void initdata() {
		try {
			map = HttpService.getMap();
			DemoApplication.getInstance();
			DemoApplication.mExecutorService.execute(new Runnable() {
				
				@Override
				public void run() {
					String str = HttpUtil.postRequest(url, map);
					if(CarGoActivity.isOpen){
						h.sendMessage(h.obtainMessage(1, str));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	  * handleMessage runs on that thread. The view updates below rely on that being the UI thread.
	  */
	 private Handler h = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 0:
	            	DialogService.closeWaitDialog();
	            	data = (String) msg.obj;
	            	if(!IsNull.isNull(data)){
	            		JSONObject jo = JsonHelp.newJson(data);
		            	code = JsonHelp.getInt(jo, "code");
		            	// On success the fragment returns to the no-listing state, with ID empty
		            	// and status 0. The next button press then opens the release screen
		            	// instead of the delete prompt.
		            	if(code==0){
		            		ToastUtil.showShort(getActivity(), getActivity().getResources().getString(R.string.fm_cargo_A16));
		            		layout3.setVisibility(View.GONE);
		            		ID = "";
		            		status=0;
		            		T_status.setText(getResources().getString(R.string.fm_cargo_A5));
		            		button.setText(getActivity().getResources().getString(R.string.fm_cargo_A9));
		            	}else{
		            		ToastUtil.showShort(getActivity(), JsonHelp.getString(jo, "errorMsg"));
		            	}
	            	}else{
	            		ToastUtil.showShort(getActivity(), getResources().getString(R.string.delete_error));
	            	}
	            	break;
	            case 1:
	            	data = (String) msg.obj;
	            	if(!IsNull.isNull(data)){
	            		JSONObject jo = JsonHelp.newJson(data);
		            	code = JsonHelp.getInt(jo, "code");
		            	// Code 0 carries the listing. Code -1 sets status to 0 and shows the
		            	// server's message. Any other code only shows an error and leaves status
		            	// unchanged. For example, a reply {"code":-1,...} makes the next press
		            	// open the release screen.
		            	if(code==0){
		            		MyLog.log(data);
		            		// The listing arrives under the key object and is read as a string,
		            		// then parsed again into its own JSONObject.
		            		String object = JsonHelp.getString(jo, "object");
		            		JSONObject jo2 = JsonHelp.newJson(object);
		            		layout1.setVisibility(View.VISIBLE);
		            		layout2.setVisibility(View.GONE);
		            		layout3.setVisibility(View.VISIBLE);
		            		status=1;
		            		ID = JsonHelp.getString(jo2, "id");
		            		// A missing or non-numeric coordinate reads as 0.
		            		startLat = jo2.optDouble("startLat", 0);
		            		startLng = jo2.optDouble("startLng", 0);
		            		T_createTime.setText(JsonHelp.getString(jo2, "releaseTime"));
		            		T_endtime.setText(JsonHelp.getString(jo2, "arrivalTime"));
		            		T_saddress.setText(JsonHelp.getString(jo2, "startAddress"));
		            		T_endaddress.setText(JsonHelp.getString(jo2, "returnAddress"));
		                    T_status.setText(getResources().getString(R.string.fm_cargo_A4));
		                    button.setText(getActivity().getResources().getString(R.string.fm_cargo_A11));
		            	}else if(code==-1){
		            		status=0;
		            		ToastUtil.showShort(getActivity(), JsonHelp.getString(jo, "errorMsg"));
		            	}else{
		            		ToastUtil.showShort(getActivity(), getResources().getString(R.string.datahuoqu_error));
		            	}
	            	}else{
	            		ToastUtil.showShort(getActivity(), getResources().getString(R.string.datahuoqu_error));
	            	}

	            	
	            	break;
	            }
            }
    };
    public void Result(){
    	initdata();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the release screen started by the main button. On RESULT_OK the listing is
		// reloaded so a new entry can show and set status to 1. Other request codes and results
		// are ignored.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				Result();
			}
			break;

		default:
			break;
		}
	}
}
