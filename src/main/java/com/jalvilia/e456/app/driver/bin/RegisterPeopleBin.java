package com.jalvilia.e456.app.driver.bin;

import java.io.Serializable;

/**
 * 注册第二步(个人资料)的内容, passed whole to RegisterCarActivity as the extra "RegisterPeopleBin":
 * qq → driver.qq, age (the sex choice) → driver.sex, yx (intended direction) →
 * driver.intendedDirection.
 */
public class RegisterPeopleBin implements Serializable {

	private static final long serialVersionUID = 4170529867356470617L;
	private String qq;
	private String age;
	private String yx;

	public RegisterPeopleBin(String qq, String age, String yx) {
		this.qq = qq;
		this.age = age;
		this.yx = yx;
	}

	public String getQq() {
		return qq;
	}

	public String getAge() {
		return age;
	}

	public String getYx() {
		return yx;
	}
}
