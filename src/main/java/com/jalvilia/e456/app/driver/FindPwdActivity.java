/*
 * Resets a password by phone number in two steps. find() requests a captcha through FindPwdThread.
 * When that succeeds, WaitCaptchaThread counts down 60 seconds, and the captcha button stays
 * disabled meanwhile. update() checks the number, captcha and both password fields, hashes the
 * password with Md5Help, and sends it through UpdatePwdThread. Every worker thread reports to
 * uiHandler: message 11 is the reset reply, 12 the captcha reply and 13 a countdown tick. The
 * number, captcha and pwd fields keep the last values sent, for the retry dialogs.
 */
package com.jalvilia.e456.app.driver;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.Md5Help;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;

import org.json.JSONObject;

public class FindPwdActivity extends MyActivity
{

	private EditText editText;
	private EditText captcha_editText;
	private EditText pwd_EditText;
	private EditText pwd2_EditText;
	private Button button;
	private String captcha;
	private String number;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd);
		initView();
	}

	private void initView()
	{
		editText = (EditText) findViewById(R.id.editText);
		captcha_editText = (EditText) findViewById(R.id.captcha_editText);
		pwd_EditText = (EditText) findViewById(R.id.pwd_editText);
		pwd2_EditText = (EditText) findViewById(R.id.pwd2_editText);
		button = (Button) findViewById(R.id.button);
	}

	public void update(View view)
	{
		captcha = captcha_editText.getText().toString();
		pwd = pwd_EditText.getText().toString();
		String pwd2 = pwd2_EditText.getText().toString();
		number = editText.getText().toString();

		// Only the length is checked: exactly 11 characters, with no check that they are digits.
		if (number.length() != 11)
		{
			Toast.makeText(this, R.string.numberError, Toast.LENGTH_SHORT)
					.show();
		}
		else if (IsNull.isNull(captcha))
		{
			Toast.makeText(this, R.string.findPwd_Msg_1, Toast.LENGTH_SHORT)
					.show();
		}
		else if (IsNull.isNull(pwd))
		{
			Toast.makeText(this, R.string.findPwd_Msg_2, Toast.LENGTH_SHORT)
					.show();
		}
		else if (IsNull.isNull(pwd2))
		{
			Toast.makeText(this, R.string.findPwd_Msg_3, Toast.LENGTH_SHORT)
					.show();
		}
		else if (!pwd.equals(pwd2))
		{
			Toast.makeText(this, R.string.findPwd_Msg_4, Toast.LENGTH_SHORT)
					.show();
		}
		else
		{
			// pwd now holds the hash, so a retry from handler() sends the same hash without
			// hashing it again.
			pwd = Md5Help.Md5(pwd);
			DialogService.showWaitDialog(FindPwdActivity.this);
			new UpdatePwdThread(captcha, pwd, number).start();
		}
	}

	public void find(View view)
	{
		number = editText.getText().toString();
		if (number.length() != 11)
		{
			Toast.makeText(this, R.string.numberError, Toast.LENGTH_SHORT)
					.show();
		}
		else
		{
			DialogService.showWaitDialog(FindPwdActivity.this);
			new FindPwdThread(number).start();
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

			case 12:
				String captchaResponse = (String) msg.obj;
				handlerCaptcha(captchaResponse);
				break;

			case 13:
				int i = msg.arg1;
				changeButton(i);
				break;

			default:
				break;
			}

		}
	};

	public void back(View view)
	{
		finish();
	}

	private void changeButton(int i)
	{
		// A positive count disables the button and shows it as "(n)". Zero or less restores the
		// label and makes the button clickable again.
		if (i > 0)
		{
			button.setClickable(false);
			button.setText("(" + i + ")");
		}
		else
		{
			button.setText(R.string.getCaptcha);
			button.setClickable(true);
		}
	}

	class WaitCaptchaThread extends Thread
	{
		@Override
		public void run()
		{
			// The count drops before each message is sent, so the ticks run 59, 58, down to 0, one
			// second apart. The 0 tick re-enables the button.
			int i = 60;
			while (i > 0)
			{
				i--;
				try
				{
					Message msg = uiHandler.obtainMessage();
					msg.what = 13;
					msg.arg1 = i;
					uiHandler.sendMessage(msg);
					sleep(1000);
				}
				catch (InterruptedException e)
				{
					// On interrupt the loop stops without sending the 0 tick, so the button is not
					// re-enabled by this thread.
					e.printStackTrace();
					break;
				}
			}
			super.run();
		}
	}

	private void handlerCaptcha(String response)
	{
		DialogService.closeWaitDialog();
		// Only null counts as failure here; an empty string goes on to JSON parsing.
		if (response == null)
		{
			DialogService.getRetry(this, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					DialogService.showWaitDialog(FindPwdActivity.this);
					new FindPwdThread(number).start();
				}
			});
		}
		else
		{
			JSONObject jo = JsonHelp.newJson(response);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0)
			{
				Toast.makeText(this, "获取验证码成功,30秒之内 发到手机", Toast.LENGTH_SHORT)
						.show();

				// The countdown starts only after the server returns code 0, so a failed request
				// leaves the button usable.
				new WaitCaptchaThread().start();
			}
			else
			{
				ErrorService.showError(this, response);
			}
		}
	}

	private void handler(String response)
	{
		DialogService.closeWaitDialog();

		if (response == null)
		{
			DialogService.getRetry(this, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					DialogService.showWaitDialog(FindPwdActivity.this);
					new UpdatePwdThread(captcha, pwd, number).start();
				}
			});
		}
		else
		{
			JSONObject jo = JsonHelp.newJson(response);
			int code = JsonHelp.getInt(jo, "code");
			if (code == 0)
			{
				Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Failures show the reply's errorMsg field directly, not through ErrorService as
				// the captcha path does.
				String errorMsg = JsonHelp.getString(jo, "errorMsg");
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class UpdatePwdThread extends Thread
	{
		private String captcha;
		private String pwd;
		private String number;

		public UpdatePwdThread(String captcha, String pwd, String number)
		{
			this.captcha = captcha;
			this.pwd = pwd;
			this.number = number;
		}

		@Override
		public void run()
		{
			String response = HttpService
					.getFindPwd(captcha, pwd, number);

			Message msg = uiHandler.obtainMessage();
			msg.what = 11;
			msg.obj = response;

			uiHandler.sendMessage(msg);
			MyLog.log("s:" + response);
			super.run();
		}
	}

	class FindPwdThread extends Thread
	{
		private String number;

		public FindPwdThread(String number)
		{
			this.number = number;
		}

		@Override
		public void run()
		{
			super.run();
			// Runs on the worker thread. The reply, null included, goes to uiHandler as message 12
			// and is handled by handlerCaptcha.
			String response = HttpService.findPwdCaptcha(number);
			MyLog.log("s:" + response);
			Message msg = uiHandler.obtainMessage();
			msg.what = 12;
			msg.obj = response;

			uiHandler.sendMessage(msg);
		}
	}
}
