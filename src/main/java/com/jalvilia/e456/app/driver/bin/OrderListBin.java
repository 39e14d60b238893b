package com.jalvilia.e456.app.driver.bin;

/**
 * 订单列表的一行: keys orderId, orderNo, orderPrice, orderStatic, start, end and the
 * nested guestUser.
 */
public class OrderListBin {
	private String orderId;
	private String orderNo;
	private String orderPrice;
	private String orderStatic;
	private String start;
	private String end;
	private GuestUserBin guestUser;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getOrderStatic() {
		return orderStatic;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public GuestUserBin getGuestUser() {
		return guestUser;
	}
}
