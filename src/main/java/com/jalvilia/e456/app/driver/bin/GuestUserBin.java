package com.jalvilia.e456.app.driver.bin;

/**
 * 询价/订单的客户。Gson reads it from the nested `guestUser` object: keys guestName, mobile.
 */
public class GuestUserBin {
	private String guestName;
	private String mobile;

	public String getGuestName() {
		return guestName;
	}

	public String getMobile() {
		return mobile;
	}
}
