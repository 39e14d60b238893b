package com.jalvilia.e456.app.driver.bin;

import java.io.Serializable;

/**
 * 注册第二步(个人资料)的内容, passed whole to RegisterCarActivity as the extra "RegisterPeopleBin":
 * qq → driver.qq, sex → driver.sex, intendedDirection → driver.intendedDirection.
 */
public class RegisterPeopleBin implements Serializable {

	private static final long serialVersionUID = 4170529867356470617L;
	private String qq;
	private String sex;
	private String intendedDirection;

	public RegisterPeopleBin(String qq, String sex, String intendedDirection) {
		this.qq = qq;
		this.sex = sex;
		this.intendedDirection = intendedDirection;
	}

	public String getQq() {
		return qq;
	}

	public String getSex() {
		return sex;
	}

	public String getIntendedDirection() {
		return intendedDirection;
	}
}
