/*
 * Table and column names for notices, shared by the schema builder and every notice query and
 * mapping.
 */
package com.jalvilia.e456.app.driver.sql;

public interface NoticeColumn {
	public static final String Table_Name = "notice";
	public static final String Id = "id";
	public static final String Type = "type";
	public static final String Message = "message";
	public static final String Time = "time";
	public static final String ReferId = "referId";
	public static final String LoginId = "loginId";
}
