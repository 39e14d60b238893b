/*
 * Loads the registration agreement on a background thread and shows it, then lets the user go on
 * to RegisterLoginActivity only after ticking the check box. initData opens a wait dialog and
 * starts MyThread, which posts the response to h as message 11. handlerData then closes the dialog
 * and shows the text, a retry dialog or the server error.
 */
package com.jalvilia.e456.app.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;

import org.json.JSONObject;

/**
 * 注册协议
 */
public class RegisterAgreementActivity extends MyActivity {

	private TextView register_textView;
	private CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_agreement);
		initView();
		initData();
	}

	private void initData() {
		DialogService.showWaitDialog(this);
		// h is a field set when the activity is built, so it already exists here; each retry
		// starts a fresh thread.
		new MyThread(h).start();
	}

	private void initView() {
		register_textView = (TextView) findViewById(R.id.register_textView);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
	}

	public void next(View view) {
		if (checkBox.isChecked()) {

			startActivity(new Intent(this, RegisterLoginActivity.class));

			// Finishing removes this page, so pressing back on the login page does not return to
			// the agreement.
			finish();

		} else {
			Toast.makeText(this, R.string.noAgreement, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs where
	 * register_textView may be set.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 11:
				String s = (String) msg.obj;
				handlerData(s);
				break;
			default:
				break;
			}
		}
	};

	private void handlerData(String s) {
		DialogService.closeWaitDialog();
		// An empty or null response offers a retry that reruns initData, which opens the wait
		// dialog again.
		if (IsNull.isNull(s)) {
			DialogService.getRetry(this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					initData();
				}
			});
		} else {
			JSONObject jo = JsonHelp.newJson(s);

			int code = JsonHelp.getInt(jo, "code");
			// Code 0 means the agreement text is in the object field; any other code passes the
			// whole response to ErrorService.
			if (code == 0) {
				String object = JsonHelp.getString(jo, "object");
				register_textView.setText(object);
			} else {
				ErrorService.showError(RegisterAgreementActivity.this, s);
			}

		}

	}

	class MyThread extends Thread {

		private Handler h;

		public MyThread(Handler h) {
			super();
			this.h = h;
		}

		@Override
		public void run() {
			String s = HttpService.getAgreement();
			Message msg = h.obtainMessage();
			// 11 matches the only case h handles; a message with any other what would be dropped.
			msg.what = 11;
			msg.obj = s;
			h.sendMessage(msg);

			// Logged after sending, so the message may already have been handled when this line
			// runs.
			MyLog.log("s:" + s);

			super.run();
		}

	}
}
