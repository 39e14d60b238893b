package com.jalvilia.e456.app.driver.sysbin;

/**
 * 司机用户 (the owner of a Truck, the driver of an Inquiry); no member of its own is used.
 */
public class DriverUser extends BasicBean {

	private static final long serialVersionUID = 1L;
}
