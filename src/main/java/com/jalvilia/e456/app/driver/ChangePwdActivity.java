/*
 * Changes the logged-in user's password. change() checks the three fields, then ChangeThread calls
 * HttpService.changePwd off the main thread and posts the reply, as message 11, to uiHandler.
 * handler() closes the wait dialog. An empty reply gets a retry dialog that sends the stored
 * values again; code 0 sets RESULT_OK and finishes; anything else goes to ErrorService.
 */
package com.jalvilia.e456.app.driver;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;

import org.json.JSONObject;

public class ChangePwdActivity extends MyActivity
{
	private EditText new_EditText;
	private EditText old_EditText;
	private EditText r_EditText;
	private String old;
	private String new1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		initView();
	}

	private void initView()
	{
		new_EditText = (EditText) findViewById(R.id.new_editText);
		old_EditText = (EditText) findViewById(R.id.old_editText);
		r_EditText = (EditText) findViewById(R.id.r_editText);
	}

	public void back(View view)
	{
		finish();
	}

	public void change(View view)
	{
		// new1 and old are kept in fields so the retry dialog in handler() can send them again.
		new1 = new_EditText.getText().toString();
		old = old_EditText.getText().toString();
		String r = r_EditText.getText().toString();
		// Checks run in order: new, old, repeat, then new equals repeat. The first failure shows a
		// toast and nothing is sent.
		if (IsNull.isNull(new1))
		{
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
		}
		else if (IsNull.isNull(old))
		{
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_LONG).show();
		}
		else if (IsNull.isNull(r))
		{
			Toast.makeText(this, "请输入重复密码", Toast.LENGTH_LONG).show();
		}
		else if (!new1.equals(r))
		{
			Toast.makeText(this, "新密码和重复密码不同", Toast.LENGTH_LONG).show();
		}
		else
		{
			DialogService.showWaitDialog(ChangePwdActivity.this);
			new ChangeThread(new1, old).start();
		}
	}

	private Handler uiHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 11:
				String response = (String) msg.obj;
				handler(response);
				break;

			default:
				break;
			}

		}
	};

	class ChangeThread extends Thread
	{
		private String new1;
		private String old;

		public ChangeThread(String new1, String old)
		{
			this.new1 = new1;
			this.old = old;
		}

		@Override
		public void run()
		{
			// Runs on the worker thread. The reply is passed to uiHandler, so handler() runs on
			// the thread that created the activity.
			String response = HttpService.changePwd(new1, old);

			Message msg = uiHandler.obtainMessage();
			msg.what = 11;
			msg.obj = response;

			uiHandler.sendMessage(msg);

			super.run();
		}
	}

	private void handler(String response)
	{
		DialogService.closeWaitDialog();
		// Any reply that IsNull.isNull accepts is treated as a network failure, not parsed as
		// JSON.
		if (IsNull.isNull(response))
		{
			DialogService.getRetry(this, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					arg0.dismiss();
					DialogService.showWaitDialog(ChangePwdActivity.this);
					new ChangeThread(new1, old).start();
				}
			});
		}
		else
		{
			JSONObject jo = JsonHelp.newJson(response);
			int code = JsonHelp.getInt(jo, "code");
			// A "code" of 0 means success; every other code is shown through ErrorService with the
			// raw reply.
			if (code == 0)
			{
				changeOk();
				Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
			}
			else
			{
				ErrorService.showError(this, response);
			}
		}
	}

	private void changeOk()
	{
		setResult(RESULT_OK);
		finish();
	}
}
