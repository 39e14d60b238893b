/*
 * Left-pads integers 0 through 9 with one zero: 7 becomes "07".
 */
package com.jalvilia.e456.app.driver.help;

/**
 * 属性为0-9，小于10 添加0
 * 
 */
public class Add0 {

	public static String add0(int i) {
		return (i < 10 && i >= 0) ? "0" + i : i + "";
	}

}
