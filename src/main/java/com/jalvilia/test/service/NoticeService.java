/*
 * Builds status-bar notifications and maps message type codes to labels and target screens. The
 * short sendNotice shows a given title and body that opens a given activity. The push variant
 * reads the message, extras and title from a JPush bundle and vibrates if enabled. It saves those
 * three values, packs them into the launch intent, and plays sound only if the setting allows.
 * Both variants post with id 1, so a new notification replaces the one shown before.
 */
package com.jalvilia.test.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.jalvilia.e456.app.driver.CarGoActivity;
import com.jalvilia.e456.app.driver.InquiryDetailActivity;
import com.jalvilia.e456.app.driver.MainActivity;
import com.jalvilia.e456.app.driver.OrderDetailActivity;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.SysMessageActivity;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.sql.SetupData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:发送通知
 */
public class NoticeService {

	/**
	 * 通知栏发送通知
	 */
	public static void sendNotice(Bundle bundle, Context context, Class cls,
			String title, String body) {
		// Unlike the push variant, this one always plays the default sound, ignoring the saved
		// setting, and sets no auto-cancel flag.
		NotificationManager notice = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = new Notification(R.drawable.ic_launcher, "通知",
				System.currentTimeMillis());

		Intent in = new Intent(context, cls);

		in.putExtras(bundle);

		// Request code 0 with FLAG_UPDATE_CURRENT makes a matching pending intent take the new
		// extras instead of keeping the old ones.
		PendingIntent pin = PendingIntent.getActivity(context, 0, in,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		note.setLatestEventInfo(context, title, body, pin);
		note.defaults = Notification.DEFAULT_SOUND;
		notice.notify(1, note);
	}

	/**
	 * 推送通知
	 * 
	 * @param bundle
	 * @param context
	 * @param mainActivity
	 */
	public static void sendNotice(Bundle bundle, Context context,
			Class<MainActivity> mainActivity) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);

		// 震动
		ShockService.shock(context);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification n = new Notification(R.drawable.ic_launcher, message,
				System.currentTimeMillis());
		// Removes the notification when the user taps it.
		n.flags = Notification.FLAG_AUTO_CANCEL;

		// 设定启动的内容
		Intent in = new Intent(context, mainActivity);

		// If the target activity is already in the task, the activities above it are closed.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		in.putExtras(bundle);
		MyLog.log("NoticeService:" + message + "," + extra + "," + title);
		in.putExtra("Message", message);
		in.putExtra("Extras", extra);
		in.putExtra("Title", title);

		// 保存到数据库
		SetupData data = SetupData.getSetupData(context);
		data.save("Message", message);
		data.save("Extras", extra);
		data.save("Title", title);

		JSONObject jo = JsonHelp.newJson(extra);
		try {
			jo.put("Message", message);
			jo.put("Title", title);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The data URI is the extras JSON plus message and title. Since the URI takes part in
		// intent matching, each distinct message gets its own pending intent instead of updating
		// an earlier one.
		in.setData(Uri.parse(jo.toString()));

		// 设定一个PendingIntent对象
		PendingIntent pin = PendingIntent.getActivity(context, 0, in,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		n.setLatestEventInfo(context, context.getString(R.string.app_name),
				message, pin);

		// 是否有声音
		boolean sound = data.readBoolean("Sound", true);
		if (sound) {
			n.defaults = Notification.DEFAULT_SOUND;
		}

		nm.notify(1, n);
	}

	/**
	 * Maps XJ, DD and XT to their label strings and returns null for any other code, QH included.
	 * The type must not be null, since equals is called on it.
	 */
	public static CharSequence getTypeString(String type, Context context) {
		return type.equals("XJ") ? context.getString(R.string.inquiry) : type
				.equals("DD") ? context.getString(R.string.order) : type
				.equals("XT") ? context.getString(R.string.sys_message) : null;
	}

	public static Intent getIntent(String type, Context context) {
		Intent in = null;
		// Unknown codes leave the intent null, so callers must check the result before starting
		// it.
		if (type.equals("XJ")) {
			in = new Intent(context, InquiryDetailActivity.class);
		} else if (type.equals("DD")) {
			in = new Intent(context, OrderDetailActivity.class);
		} else if (type.equals("XT")) {
			in = new Intent(context, SysMessageActivity.class);
		}else if (type.equalsIgnoreCase("QH")) {
			in = new Intent(context, CarGoActivity.class);			
			// Only the QH branch, matched ignoring case, forwards the code itself; for example
			// "qh" opens CarGoActivity with type "qh".
			in.putExtra("type", type);
		}
		return in;
	}
}
