package com.jalvilia.e456.app.driver.bin;

/**
 * 一级地址(省、市、区、街道)。Gson reads it from the items of hatAddress/* `object`:
 * keys classId (sent back as parentId) and className (shown).
 */
public class AddressBin {
	private String classId;
	private String className;

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}
}
