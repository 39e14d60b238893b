package com.jalvilia.e456.app.driver.bin;

/**
 * 通讯录联系人(ContactService 从手机通讯录读出).
 */
public class ContactBin {
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
