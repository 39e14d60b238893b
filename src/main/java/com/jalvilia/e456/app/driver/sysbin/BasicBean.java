package com.jalvilia.e456.app.driver.sysbin;

import java.io.Serializable;

/**
 * Base of the server's entity beans: Serializable, with the record state that Truck overrides.
 */
public class BasicBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
