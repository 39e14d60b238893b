/*
 * Builds the CREATE TABLE text for the notice table: an autoincrementing integer id and five text
 * columns, named from NoticeColumn.
 */
package com.jalvilia.e456.app.driver.sql;

public class NoticeSqlHelp {
	public static  String getTable() {
		return "create table " + NoticeColumn.Table_Name + "(" 
				+ NoticeColumn.Id + " integer primary key autoincrement, "
				+ NoticeColumn.Type + " text,"	
				+ NoticeColumn.LoginId + " text,"
				+ NoticeColumn.ReferId + " text,"
				+ NoticeColumn.Time + " text,"
				+ NoticeColumn.Message + " text" 
				+ ") ";
	}
}
