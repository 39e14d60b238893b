/*
 * Opens the app's SQLite database and creates the notice table on first use.
 */
package com.jalvilia.e456.app.driver.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelp extends SQLiteOpenHelper {
	
	public static final int Version = 2;
	
	public SQLiteHelp(Context context) {
		super(context, "locationSwitch4", null, Version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		create(db);
	}

	private void create(SQLiteDatabase db) {
		db.execSQL(NoticeSqlHelp.getTable());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops and recreates the notice table, so stored notices are lost; raising
		// Version triggers this on devices holding an older database.
		String sql = "DROP TABLE IF EXISTS " + NoticeColumn.Table_Name;
		db.execSQL(sql);
		create(db);
	}
	
}
