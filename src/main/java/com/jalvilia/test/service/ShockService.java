/*
 * Vibrates the device for 500 ms when the saved Shock setting is on, which it is by default when
 * never saved.
 */
package com.jalvilia.test.service;

import android.content.Context;
import android.os.Vibrator;

import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.sql.SetupData;

public class ShockService {
	public static void shock(Context context) {

		SetupData setup = SetupData.getSetupData(context);

		boolean isShock = setup.readBoolean("Shock", true);

		MyLog.log("isShock:" + isShock);

		if (isShock) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
		}
	}
}
