package com.jalvilia.e456.app.driver.sql;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置数据保存
 * 
 */
public class SetupData {

	private SharedPreferences sp;

	private SetupData(Context context) {
		sp = context.getSharedPreferences("SetupData", Context.MODE_PRIVATE);
	}

	public static SetupData getSetupData(Context context) {
		return new SetupData(context);
	}

	public String read(String key) {
		return sp.getString(key, "");
	}

	public boolean readBoolean(String key) {
		return readBoolean(key, false);
	}

	public boolean readBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public int readInt(String key) {
		return readInt(key, 0);
	}

	public int readInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public void save(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void saveboolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

}
