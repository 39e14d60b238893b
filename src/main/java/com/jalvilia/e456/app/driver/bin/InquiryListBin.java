/*
 * Holds one price inquiry as strings (times, start and end points, description and reply price)
 * plus a GuestUserBin for the asker. Only getReplyPrice does more than pass a value through: it
 * formats the reply price for display using string resources.
 */
package com.jalvilia.e456.app.driver.bin;

import android.app.Activity;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.help.IsNull;

public class InquiryListBin {
private String askPriceTime;
private String bak2;
private String deliveryTime;
private String endPoint;
private String guestDescription;
private String inquiryId;
private String replyPrice;
private String replyTime;
private String startPoint;
/**
 * Null until set; toString prints it by string concatenation.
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
 * Needs an Activity only to read string resources. "N", or a value that IsNull.isNull flags,
 * yields the noPrice text. Any other value gets the yuan text appended, so "200" becomes "200"
 * followed by that text. The raw value is visible only through toString.
 */
public String getReplyPrice(Activity context) {
	if ("N".equals(replyPrice) || IsNull.isNull(replyPrice))  {
		return context.getString(R.string.noPrice);
	}
	return replyPrice+context.getString(R.string.yuan);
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
public String getStartPoint() {
	return startPoint;
}
public void setStartPoint(String startPoint) {
	this.startPoint = startPoint;
}
public GuestUserBin getGuestUser() {
	return guestUser;
}
public void setGuestUser(GuestUserBin guestUser) {
	this.guestUser = guestUser;
}
/**
 * Prints replyPrice raw, not in the formatted form that getReplyPrice returns.
 */
@Override
public String toString() {
	return "InquiryListBin [askPriceTime=" + askPriceTime + ", endPoint="
			+ endPoint + ", startPoint=" + startPoint + ", guestUser="
			+ guestUser + ", replyPrice=" + replyPrice
			+ ", replyTime=" + replyTime + ", inquiryId=" + inquiryId
			+ ", bak2=" + bak2
			+ ", deliveryTime=" + deliveryTime + ", guestDescription="
			+ guestDescription +  "]";
}

}
