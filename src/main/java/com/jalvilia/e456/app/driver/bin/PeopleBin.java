/*
 * Plain holder of one person's record, made of fourteen string fields and one boolean flag. Only
 * the default constructor exists, so every value is set through setters: each string starts as
 * null and the flag starts as false until assigned. toString renders every field into a single
 * bracketed line.
 */
package com.jalvilia.e456.app.driver.bin;

public class PeopleBin {
	private String age;
	/**
	 * This is the only field that is not a String. Its accessor uses the boolean getter form,
	 * isAllow_modify rather than a get prefix, which bean-style introspection relies on to find
	 * the property.
	 */
	private boolean allow_modify;
	private String bak2;
	private String buckup;
	private String cardNo;
	private String cardTime;
	
	public boolean isAllow_modify() {
		return allow_modify;
	}
	public void setAllow_modify(boolean allow_modify) {
		this.allow_modify = allow_modify;
	}
	private String driverId;
	private String driverLicense;
	private String driverName;
	private String extNum;
	private String intendedDirection;
	private String level;
	private String qq;
	private String tel;
	private String validityTime;
	

	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getBak2() {
		return bak2;
	}
	public void setBak2(String bak2) {
		this.bak2 = bak2;
	}
	public String getBuckup() {
		return buckup;
	}
	public void setBuckup(String buckup) {
		this.buckup = buckup;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getCardTime() {
		return cardTime;
	}
	public void setCardTime(String cardTime) {
		this.cardTime = cardTime;
	}
	public String getDriverId() {
		return driverId;
	}
	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}
	public String getDriverLicense() {
		return driverLicense;
	}
	public void setDriverLicense(String driverLicense) {
		this.driverLicense = driverLicense;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	
	public String getExtNum() {
		return extNum;
	}
	public void setExtNum(String extNum) {
		this.extNum = extNum;
	}
	public String getIntendedDirection() {
		return intendedDirection;
	}
	public void setIntendedDirection(String intendedDirection) {
		this.intendedDirection = intendedDirection;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getValidityTime() {
		return validityTime;
	}
	public void setValidityTime(String validityTime) {
		this.validityTime = validityTime;
	}
	@Override
	public String toString() {
		// Lists each field as name=value in declaration order, and unset strings print as the word
		// null. For example, a fresh instance yields "PeopleBin [age=null, allow_modify=false,
		// bak2=null, ...]" through to validityTime.
		return "PeopleBin [age=" + age + ", allow_modify=" + allow_modify
				+ ", bak2=" + bak2 + ", buckup=" + buckup + ", cardNo="
				+ cardNo + ", cardTime=" + cardTime + ", driverId=" + driverId
				+ ", driverLicense=" + driverLicense + ", driverName="
				+ driverName + ", extNum=" + extNum + ", intendedDirection="
				+ intendedDirection + ", level=" + level + ", qq=" + qq
				+ ", tel=" + tel + ", validityTime=" + validityTime + "]";
	}


	
	
}
