/*
 * Bundles nine text values into one Serializable object, so they can be moved together wherever
 * Java serialization is used. The values are only stored and returned, never checked or
 * transformed.
 */
package com.jalvilia.e456.app.driver.bin;

import java.io.Serializable;

public class RegisterLoginBin implements Serializable{

	/**
	 * 登录界面的9个输入框内容bin类
	 */
	private static final long serialVersionUID = -7210775221345217192L;
	/**
	 * The numeric suffix is the only link between a field and an input. Which input feeds which
	 * slot is fixed solely by the order in which callers pass arguments to the constructor.
	 */
	private String editText_1;
	private String editText_2;
	private String editText_3;
	private String editText_4;
	private String editText_5;
	private String editText_6;
	private String editText_7;
	private String editText_8;
	private String editText_9;
	
	/**
	 * Stores argument n into field editText_n with no trimming or null checks, so an empty input
	 * arrives as whatever string or null the caller passed. The fixed serialVersionUID keeps
	 * previously serialized instances readable after compatible field changes.
	 */
	public RegisterLoginBin(String editText_1, String editText_2, String editText_3, String editText_4, 
			String editText_5, String editText_6, String editText_7, String editText_8, String editText_9){
		this.editText_1 = editText_1;
		this.editText_2 = editText_2;
		this.editText_3 = editText_3;
		this.editText_4 = editText_4;
		this.editText_5 = editText_5;
		this.editText_6 = editText_6;
		this.editText_7 = editText_7;
		this.editText_8 = editText_8;
		this.editText_9 = editText_9;
		
	}

	public String getEditText_1() {
		return editText_1;
	}

	public void setEditText_1(String editText_1) {
		this.editText_1 = editText_1;
	}

	public String getEditText_2() {
		return editText_2;
	}

	public void setEditText_2(String editText_2) {
		this.editText_2 = editText_2;
	}

	public String getEditText_3() {
		return editText_3;
	}

	public void setEditText_3(String editText_3) {
		this.editText_3 = editText_3;
	}

	public String getEditText_4() {
		return editText_4;
	}

	public void setEditText_4(String editText_4) {
		this.editText_4 = editText_4;
	}

	public String getEditText_5() {
		return editText_5;
	}

	public void setEditText_5(String editText_5) {
		this.editText_5 = editText_5;
	}

	public String getEditText_6() {
		return editText_6;
	}

	public void setEditText_6(String editText_6) {
		this.editText_6 = editText_6;
	}

	public String getEditText_7() {
		return editText_7;
	}

	public void setEditText_7(String editText_7) {
		this.editText_7 = editText_7;
	}

	public String getEditText_8() {
		return editText_8;
	}

	public void setEditText_8(String editText_8) {
		this.editText_8 = editText_8;
	}

	public String getEditText_9() {
		return editText_9;
	}

	public void setEditText_9(String editText_9) {
		this.editText_9 = editText_9;
	}
	
	
	
	
}
