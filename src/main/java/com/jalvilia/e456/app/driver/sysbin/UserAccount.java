package com.jalvilia.e456.app.driver.sysbin;

/**
 * 登录账号 (of a SalesmanUser); no member of its own is used.
 */
public class UserAccount extends BasicBean {

	private static final long serialVersionUID = 1L;
}
