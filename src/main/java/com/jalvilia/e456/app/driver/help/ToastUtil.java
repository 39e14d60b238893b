package com.jalvilia.e456.app.driver.help;

import android.content.Context;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.R;

/**
 * 提供toast 操作方法
 */
public class ToastUtil {

	/** 
	 * 使用Toast 显示消息
	 *
	 * @param context context
	 * @param message 消息内容
	 */
	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 使用Toast 显示消息
	 *
	 * @param context context
	 * @param message 消息内容
	 */
	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the generic data-fetch error message as a short toast.
	 */
	public static void error(Context context) {
		Toast.makeText(context,
				context.getResources().getString(R.string.datahuoqu_error),
				Toast.LENGTH_SHORT).show();
		
	}
}
