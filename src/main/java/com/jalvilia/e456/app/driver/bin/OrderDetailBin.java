package com.jalvilia.e456.app.driver.bin;

/**
 * 订单详情: the order detail `object`. Every key is a String except the nested guestUser
 * (goodsVoluem is spelt so by the code).
 */
public class OrderDetailBin {
	private String orderId;
	private String orderStatic;
	private String orderNo;
	private String orderPrice;
	private String goodsVoluem;
	private String goodsWeight;
	private String goodsType;
	private String start;
	private String startCity;
	private String startAddress;
	private String end;
	private String endCity;
	private String endAddress;
	private String orderTime;
	private String sendPerson;
	private String sendPhone;
	private String checkNum;
	private String checkTime;
	private String checkPerson;
	private String checkPhone;
	private String orderDesc;
	private GuestUserBin guestUser;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderStatic() {
		return orderStatic;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getGoodsVoluem() {
		return goodsVoluem;
	}

	public String getGoodsWeight() {
		return goodsWeight;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public String getStart() {
		return start;
	}

	public String getStartCity() {
		return startCity;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public String getEnd() {
		return end;
	}

	public String getEndCity() {
		return endCity;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getSendPerson() {
		return sendPerson;
	}

	public String getSendPhone() {
		return sendPhone;
	}

	public String getCheckNum() {
		return checkNum;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public String getCheckPerson() {
		return checkPerson;
	}

	public String getCheckPhone() {
		return checkPhone;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public GuestUserBin getGuestUser() {
		return guestUser;
	}
}
