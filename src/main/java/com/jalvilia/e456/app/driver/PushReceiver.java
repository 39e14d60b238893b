package com.jalvilia.e456.app.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.jalvilia.e456.app.driver.bin.NoticeBin;
import com.jalvilia.e456.app.driver.help.BadgeUtil;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.TimeHelp;
import com.jalvilia.e456.app.driver.sql.NoticeSQLService;
import com.jalvilia.test.service.LoginService;
import com.jalvilia.test.service.NoticeService;

import org.json.JSONObject;

/**
 * 推送消息接收：存入本地通知表，未读数加一，通知打开的界面，并发出通知栏通知
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || !JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		MyLog.log("PushReceiver:" + message + "," + extra);
		JSONObject jo = JsonHelp.newJson(extra);
		String loginId = LoginService.loginId;

		// 保存到通知表
		NoticeBin bin = new NoticeBin();
		bin.setType(JsonHelp.getString(jo, "type"));
		bin.setReferId(JsonHelp.getString(jo, "referId"));
		bin.setMessage(message);
		bin.setTime(TimeHelp.getData());
		bin.setLoginId(loginId);
		new NoticeSQLService(context).insert(bin);

		// 未读数和角标
		SharedPreferences setpre = context.getSharedPreferences("newMessage", Context.MODE_PRIVATE);
		int newMessages = setpre.getInt("newMessage", 0) + 1;
		setpre.edit().putInt("newMessage", newMessages).commit();
		BadgeUtil.setBadgeCount(context, newMessages);

		// 通知打开的界面
		Intent in = new Intent(HomeActivity.NewMessage);
		in.putExtra("loginId", loginId);
		context.sendBroadcast(in);

		NoticeService.sendNotice(bundle, context, MainActivity.class);
	}
}
