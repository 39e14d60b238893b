/*
 * An AlertDialog menu built from the dialog_xy layout whose rows each report clicks back to the
 * owning Handler. Every click posts a message with what Type and the clicked view's id in arg1, so
 * the receiver tells rows apart by resource id. The car status given to the constructor fills a
 * text view. The target row appears only when a non-empty target location was set before the
 * dialog's content is created.
 */
package com.jalvilia.e456.app.driver.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.help.IsNull;

public class MyDialog extends AlertDialog {


	private String carStatus;
	private Handler h;

	private String statusUnit;
	private String targetLocation;
	private TextView target_textView;
	private LinearLayout target_linearLayout;
	private LinearLayout people_linearLayout;
	private LinearLayout car_LinearLayout;
	private LinearLayout carStatus_linearLayout;
	private LinearLayout proof_LinearLayout;
	private TextView carStatus_textView;
	private LinearLayout account_linearLayout;

	/**
	 * This constructor supplies the Handler that clicks post to; the protected one leaves h unset,
	 * so its rows must not be clicked.
	 */
	public MyDialog(Context context, int theme,Handler h,String carStatus) {
		super(context, theme);
		this.carStatus = carStatus;
		this.h = h;
	}

	protected MyDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView must find the views before initData and initListener use them.
		// showTarget reads targetLocation, so setTargetLocation has effect only if called before
		// this runs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_xy);
		initView();
		initData();
		initListener();
		boolean flag = !IsNull.isNull(targetLocation);
		showTarget(flag);
	}

	private void initData() {
		carStatus_textView.setText(carStatus);
	}

	private void initListener() {
		people_linearLayout.setOnClickListener(new MyOnClickListener());
		car_LinearLayout.setOnClickListener(new MyOnClickListener());
		proof_LinearLayout.setOnClickListener(new MyOnClickListener());
		carStatus_linearLayout.setOnClickListener(new MyOnClickListener());
		target_linearLayout.setOnClickListener(new MyOnClickListener());
		account_linearLayout.setOnClickListener(new MyOnClickListener());
	}

	private void initView() {
		target_textView = (TextView) findViewById(R.id.target_textView);
		target_linearLayout = (LinearLayout) findViewById(R.id.target_linearLayout);
		people_linearLayout = (LinearLayout) findViewById(R.id.people_linearLayout);
		car_LinearLayout = (LinearLayout) findViewById(R.id.car_linearLayout);
		proof_LinearLayout = (LinearLayout) findViewById(R.id.proof_linearLayout);
		carStatus_linearLayout = (LinearLayout) findViewById(R.id.carStatus_linearLayout);
		carStatus_textView = (TextView) findViewById(R.id.carStatus_textView);
		account_linearLayout = (LinearLayout) findViewById(R.id.Account_linearLayout);
	}

	/**
	 * One listener class serves all six rows; it holds no state, so the separate instances behave
	 * alike.
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Message msg = h.obtainMessage();
			msg.what = Type;
			// The id is the clicked LinearLayout's resource id, such as R.id.car_linearLayout, not
			// a row index.
			msg.arg1 = v.getId();
			h.sendMessage(msg);
		}
	}

	/* 设置状态*/
	public void setCarStatus(String s) {
		// Writes straight to the text view, which is found only in onCreate; before that the field
		// is still null.
		carStatus_textView.setText(s);
	}

	public void setStatusUnit(String s) {
		statusUnit = s;
	}

	public String getStatusUnit() {
		return statusUnit;
	}

	/**
	 * Read only in onCreate, so setting it after the content exists does not change the target
	 * row.
	 */
	public void setTargetLocation(String targetLocation) {
		this.targetLocation = targetLocation;
	}

	private void showTarget(boolean flag) {
		if (flag) {
			target_textView.setText(targetLocation);
			target_linearLayout.setVisibility(View.VISIBLE);
		} else {
			target_linearLayout.setVisibility(View.GONE);
		}
	}
	
	public String getTargetLocation(){
		return targetLocation;
	}

	/**
	 * Its value 11 is also used as what by FindCaptchaThread and UploadThread, so a Handler
	 * serving all three cannot tell them apart by what alone.
	 */
	public static final int Type = 11;

}
