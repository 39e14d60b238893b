package com.jalvilia.e456.app.driver.help;

/**
 * 字符串处理
 */
public class StringHelp {

	/**
	 * 去掉数字: the text without its digits (0-9); null stays null.
	 */
	public static String NoNumber(String s) {
		if (s == null) {
			return null;
		}
		return s.replaceAll("[0-9]", "");
	}
}
