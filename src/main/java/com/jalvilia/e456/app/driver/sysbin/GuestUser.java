package com.jalvilia.e456.app.driver.sysbin;

/**
 * 客户用户 (the guest of an Inquiry); no member of its own is used.
 */
public class GuestUser extends BasicBean {

	private static final long serialVersionUID = 1L;
}
