package com.jalvilia.e456.app.driver.help;

/**
 * 判断字符串是否为空
 * 
 */
public class IsNull {

	/** null, "" or only blanks. */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Also the text "null" that a missing value turns into. */
	public static boolean isNull2(String s) {
		return isNull(s) || s.trim().equals("null");
	}

	/** Also text that holds "null", as when missing parts are joined ("nullnull"). */
	public static boolean isNull3(String s) {
		return isNull(s) || s.contains("null");
	}

}
