/*
 * Maps single-letter order status codes to localized labels from string resources, and tells which
 * statuses block scanning.
 */
package com.jalvilia.e456.app.driver.help;

import android.content.Context;

import com.jalvilia.e456.app.driver.R;

/**
 * 订单状态 转义
 * 
 */
public class OrderStaticHelp {
	/**
	 * Y—议价成功 等待线下交易
	 *  N—议价失败，承运商取消
	 *  A—已付款
	 *  B—部分付款
	 *  T—待提货
	 *  W—已完成（提货） 待回单
	 *  C—已完成（已回单）
	 *  P—货款已结算
	 * 
	 * @param orderStatic
	 * @return
	 */
	public static String getOrderStatic(Context c, String orderStatic) {
		// Compares the code against each letter in turn; an unknown code yields "", and a null
		// code throws because equals is called on it.
		return orderStatic.equals("Y") ? c.getString(R.string.orderStatic_1)
				: orderStatic.equals("N") ? c.getString(R.string.orderStatic_2) : orderStatic
						.equals("A") ? c.getString(R.string.orderStatic_3) : orderStatic
						.equals("B") ? c.getString(R.string.orderStatic_4) : orderStatic
						.equals("T") ? c.getString(R.string.orderStatic_5) : orderStatic
						.equals("W") ? c.getString(R.string.orderStatic_6) : orderStatic
						.equals("C") ? c.getString(R.string.orderStatic_7) : orderStatic
						.equals("P") ? c.getString(R.string.orderStatic_8) : "";
	}

	// A—已付款 B—部分付款
	public static boolean cantScan(String orderStatic) {
		// Only A and B return true.
		return orderStatic.equals("A") ||orderStatic.equals("B") ;
	}
}
