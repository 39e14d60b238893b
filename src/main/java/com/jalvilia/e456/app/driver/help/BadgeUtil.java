package com.jalvilia.e456.app.driver.help;

import android.content.Context;

import com.jalvilia.e456.app.driver.sql.SetupData;

/**
 * 桌面角标: there is no launcher badge to drive here, so the count is only kept in SetupData under
 * "BadgeCount", where it can be read back (SetupData.readInt("BadgeCount")).
 */
public class BadgeUtil {

	public static final String KEY = "BadgeCount";

	public static void setBadgeCount(Context context, int count) {
		SetupData.getSetupData(context).saveInt(KEY, count);
	}

	public static void resetBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}
}
