/*
 * Holds the detail of one inquiry: text from the driver and from the guest, the ask, delivery and
 * reply times, start and end point, inquiry id, reply price, bak2 and the guest user. It only
 * stores and returns these values through getters and setters. toString prints every field in
 * declaration order.
 */
package com.jalvilia.e456.app.driver.adapter;

import com.jalvilia.e456.app.driver.bin.GuestUserBin;

public class InquiryDetailBin {
	
	private String driverDescription;
	private String askPriceTime;
	private String bak2;
	private String deliveryTime;
	private String endPoint;
	private String startPoint;
	private String guestDescription;
	private String inquiryId;
	private String replyPrice;
	private String replyTime;
	/**
	 * The nested guest record. toString prints it through its own toString, and it stays null
	 * until setGuestUser is called.
	 */
	private GuestUserBin guestUser;

	public String getAskPriceTime() {
		return askPriceTime;
	}

	public void setAskPriceTime(String askPriceTime) {
		this.askPriceTime = askPriceTime;
	}

	public String getBak2() {
		return bak2;
	}

	public void setBak2(String bak2) {
		this.bak2 = bak2;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public String getGuestDescription() {
		return guestDescription;
	}

	public void setGuestDescription(String guestDescription) {
		this.guestDescription = guestDescription;
	}

	public String getInquiryId() {
		return inquiryId;
	}

	public void setInquiryId(String inquiryId) {
		this.inquiryId = inquiryId;
	}

	/**
	 * Returns the stored text as it is. Unlike the InquiryListBin.getReplyPrice used in
	 * InquiryAdapter, it takes no Context.
	 */
	public String getReplyPrice() {
		return replyPrice;
	}

	public void setReplyPrice(String replyPrice) {
		this.replyPrice = replyPrice;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public GuestUserBin getGuestUser() {
		return guestUser;
	}

	public void setGuestUser(GuestUserBin guestUser) {
		this.guestUser = guestUser;
	}

	public String getDriverDescription() {
		return driverDescription;
	}

	public void setDriverDescription(String driverDescription) {
		this.driverDescription = driverDescription;
	}

	

	/**
	 * Fields never set print as "null".
	 */
	@Override
	public String toString() {
		return "InquiryDetailBin [driverDescription=" + driverDescription
				+ ", askPriceTime=" + askPriceTime + ", bak2=" + bak2
				+ ", deliveryTime=" + deliveryTime + ", endPoint=" + endPoint
				+ ", startPoint=" + startPoint + ", guestDescription="
				+ guestDescription + ", inquiryId=" + inquiryId
				+ ", replyPrice=" + replyPrice + ", replyTime=" + replyTime
				+ ", guestUser=" + guestUser + "]";
	}

}
