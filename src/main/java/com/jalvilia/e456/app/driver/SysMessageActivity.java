package com.jalvilia.e456.app.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;

import org.json.JSONObject;

/**
 * 系统消息详情：extras 带 title/message 时直接显示，只带 id 时从服务器取
 */
public class SysMessageActivity extends MyActivity {
	private static final int GetMessage = 0;
	private TextView title_textView;
	private TextView message_textVIew;
	private String id;

	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GetMessage:
				handlerData((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_message);
		title_textView = (TextView) findViewById(R.id.title_textView);
		message_textVIew = (TextView) findViewById(R.id.message_textVIew);
		Intent in = getIntent();
		id = in.getStringExtra("id");
		String message = in.getStringExtra("message");
		if (!IsNull.isNull(message) || IsNull.isNull(id)) {
			show(in.getStringExtra("title"), message);
		} else {
			getData();
		}
	}

	private void show(String title, String message) {
		title_textView.setText(title);
		message_textVIew.setText(message);
	}

	private void getData() {
		DialogService.showWaitDialog(this);
		new GetMessageThread().start();
	}

	class GetMessageThread extends Thread {
		@Override
		public void run() {
			String s = HttpService.getSysMessage(id);
			Message msg = h.obtainMessage();
			msg.what = GetMessage;
			msg.obj = s;
			h.sendMessage(msg);
		}
	}

	private void handlerData(String s) {
		DialogService.closeWaitDialog();
		MyLog.log("SysMessage:" + s);
		if (IsNull.isNull(s)) {
			DialogService.getRetry(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getData();
				}
			});
		} else {
			JSONObject jo = JsonHelp.newJson(s);
			if (JsonHelp.getInt(jo, "code") == 0) {
				jo = JsonHelp.getJson(jo, "object");
				show(JsonHelp.getString(jo, "title"), JsonHelp.getString(jo, "message"));
			} else {
				ErrorService.showError(this, s);
			}
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
