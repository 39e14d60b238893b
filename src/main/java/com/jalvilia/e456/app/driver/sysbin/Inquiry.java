/*
 * Holds one price inquiry: an id, route start and end points, asking, reply and delivery times, a
 * reply price, linked guest and driver users, and guest and driver descriptions. It has no logic;
 * all fields start null and setters store values unchecked.
 */
package com.jalvilia.e456.app.driver.sysbin;

public class Inquiry extends BasicBean{
	
	private static final long serialVersionUID = 3418140110925908732L;
	
	private String inquiryId;
	private String askPriceTime ;
	/**
	 * The price is kept as text, so any parsing or number check is left to callers.
	 */
	private String replyPrice ;
	private String startPoint;
	private String endPoint;
    private String replyTime ;
	
	public String getGuestDescription() {
		return guestDescription;
	}

	public void setGuestDescription(String guestDescription) {
		this.guestDescription = guestDescription;
	}

	public String getDriverDescription() {
		return driverDescription;
	}

	public void setDriverDescription(String driverDescription) {
		this.driverDescription = driverDescription;
	}

	public GuestUser getGuestUser() {
		return guestUser;
	}

	public void setGuestUser(GuestUser guestUser) {
		this.guestUser = guestUser;
	}

	public DriverUser getDriverUser() {
		return driverUser;
	}

	public void setDriverUser(DriverUser driverUser) {
		this.driverUser = driverUser;
	}

	/**
	 * These fields are declared below the accessors that use them; Java allows this, so their
	 * position has no effect.
	 */
	private String deliveryTime;
    /**
     * Linked users are stored by reference, not copied, so later changes to those objects show
     * here.
     */
    private GuestUser guestUser;
    private DriverUser driverUser;
    private String guestDescription;
    private String driverDescription;
    
    
	public String getInquiryId() {
		return inquiryId;
	}

	public void setInquiryId(String inquiryId) {
		this.inquiryId = inquiryId;
	}

	public String getAskPriceTime() {
		return askPriceTime;
	}

	public void setAskPriceTime(String askPriceTime) {
		this.askPriceTime = askPriceTime;
	}

	public String getReplyPrice() {
		return replyPrice;
	}

	public void setReplyPrice(String replyPrice) {
		this.replyPrice = replyPrice;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
}
