/*
 * Shows the details of one price inquiry and lets the driver reply to it. InquiryDetailService is
 * built with this activity and supplies the id, the row number and the data, and ShowData copies
 * an InquiryDetailBin into the text views. The reply button opens InquiryDetailReplyActivity with
 * request code 11. When that returns RESULT_OK, the new reply text and price are shown and passed
 * back to this activity's caller together with the row number, and this activity finishes.
 */
package com.jalvilia.e456.app.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.adapter.InquiryDetailBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.service.InquiryDetailService;
import com.jalvilia.test.service.DialogService;

/**
 * 询价详情界面
 */
public class InquiryDetailActivity extends MyActivity {
	private TextView driverDescription_textView;
	private TextView guestDescription_textView;
	private TextView guestName_textView;
	private TextView askPriceTime_textView;
	private TextView startPoint_textView;
	private TextView endPoint_textView;
	private TextView deliveryTime_textView;
	private TextView replyTime_textView;
	private TextView replyPrice_textView;
	private InquiryDetailService service;
	/**
	 * Request code for the reply screen, matched again in onActivityResult.
	 */
	private final int Reply = 11;
	/**
	 * driver and price stay null until a reply comes back with RESULT_OK; onDestroy only logs
	 * them.
	 */
	private String driver;
	private String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_detail);
		initView();
		service = new InquiryDetailService(this);

	}

	private void initView() {
		driverDescription_textView = (TextView) findViewById(R.id.driverDescription_textView);
		guestDescription_textView = (TextView) findViewById(R.id.guestDescription_textView);
		guestName_textView = (TextView) findViewById(R.id.guestName_textView);
		askPriceTime_textView = (TextView) findViewById(R.id.askPriceTime_textView);
		startPoint_textView = (TextView) findViewById(R.id.startPoint_textView);
		endPoint_textView = (TextView) findViewById(R.id.endPoint_textView);
		deliveryTime_textView = (TextView) findViewById(R.id.deliveryTime_textView);
		replyTime_textView = (TextView) findViewById(R.id.replyTime_textView);
		replyPrice_textView = (TextView) findViewById(R.id.replyPrice_textView);
	}

	/**
	 * 回复按钮
	 * 
	 * @param view
	 */
	public void reply(View view) {
		Intent in = new Intent(this, InquiryDetailReplyActivity.class);
		String ID = service.getId();
		// With no id from the service the reply screen is not opened. The retry dialog asks the
		// service to load the data again through getData, and the user has to press reply once
		// more.
		if (IsNull.isNull(ID)) {
			DialogService.getRetry(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					service.getData();
				}
			});
		} else {
			in.putExtra("id", ID);
			startActivityForResult(in, Reply);
		}

	}

	/**
	 * 取消按钮
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	public void ShowData(InquiryDetailBin bin) {
		// A null bin leaves every view unchanged.
		if (bin != null) {
			driverDescription_textView.setText(bin.getDriverDescription());
			replyPrice_textView.setText(bin.getReplyPrice());
			replyTime_textView.setText(bin.getReplyTime());
			guestDescription_textView.setText(bin.getGuestDescription());
			deliveryTime_textView.setText(bin.getDeliveryTime());
			endPoint_textView.setText(bin.getEndPoint());
			startPoint_textView.setText(bin.getStartPoint());
			// getGuestUser() is dereferenced without a check, so the bin has to carry a guest
			// user.
			guestName_textView.setText(bin.getGuestUser().getGuestName());
			askPriceTime_textView.setText(bin.getAskPriceTime());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Reply:
			// A cancelled reply screen leaves this activity open and unchanged.
			if (resultCode == RESULT_OK) {
				driver = data.getStringExtra("driver");
				price = data.getStringExtra("price");
				replyPrice_textView.setText(price);
				driverDescription_textView.setText(driver);
				// 返回刷新listview item
				int number = service.getNumber();
				Intent in = new Intent();
				in.putExtra("number", number);
				in.putExtra("price", price);
				setResult(RESULT_OK, in);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {

		MyLog.log("driver:" + driver);
		MyLog.log("price:" + price);
		// Logs the reply values a second time only when at least one of them was set.
		if (!IsNull.isNull(driver) || !IsNull.isNull(price)) {
			MyLog.log("driver:" + driver);
			MyLog.log("price:" + price);
		}

		super.onDestroy();
	}

}
