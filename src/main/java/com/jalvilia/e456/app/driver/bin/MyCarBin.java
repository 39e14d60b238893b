/*
 * Holds one vehicle-related record as fourteen string fields that the constructor fills together
 * and that getters and setters then read or replace one at a time. Nothing is parsed, checked or
 * copied. Sizes, weight, dates and times are kept as the exact text supplied, and null is accepted
 * for any field.
 */
package com.jalvilia.e456.app.driver.bin;

public class MyCarBin {

	private String carBrand;
	private String carLength;
	private String carType;
	private String carWidth;
	private String customerName;
	private String dname;
	private String endAddress;
	private String expirydate;
	private String id;
	private String indiactionType;
	private String loadWeight;
	private String locationCity;
	private String locationTime;
	private String startAddress;
	/**
	 * This is the only constructor, so every instance needs all fourteen values up front.
	 * Arguments are assigned by position, in the same order as the fields are declared. Because
	 * every parameter is a String, passing two of them in swapped order still compiles and
	 * silently stores each value in the other's field.
	 */
	public MyCarBin(String carBrand,String carLength,String carType,String carWidth,String customerName,String dname,String endAddress,String expirydate,String id,String indiactionType,String loadWeight,String locationCity,String locationTime,String startAddress){
		this.carBrand = carBrand;
		this.carLength = carLength;
		this.carType = carType;
		this.carWidth = carWidth;
		this.customerName = customerName;
		this.dname = dname;
		this.endAddress = endAddress;
		this.expirydate = expirydate;
		this.id = id;
		this.indiactionType = indiactionType;
		this.loadWeight = loadWeight;
		this.locationCity = locationCity;
		this.locationTime = locationTime;
		this.startAddress = startAddress;
	}
	public String getCarBrand() {
		return carBrand;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public String getCarLength() {
		return carLength;
	}
	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getCarWidth() {
		return carWidth;
	}
	public void setCarWidth(String carWidth) {
		this.carWidth = carWidth;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getDname() {
		return dname;
	}
	public void setDname(String dname) {
		this.dname = dname;
	}
	public String getEndAddress() {
		return endAddress;
	}
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	public String getExpirydate() {
		return expirydate;
	}
	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIndiactionType() {
		return indiactionType;
	}
	public void setIndiactionType(String indiactionType) {
		this.indiactionType = indiactionType;
	}
	/**
	 * Returns the stored text unchanged. A caller doing arithmetic must parse it and handle null
	 * or non-numeric text itself, and the same holds for the length and width getters.
	 */
	public String getLoadWeight() {
		return loadWeight;
	}
	public void setLoadWeight(String loadWeight) {
		this.loadWeight = loadWeight;
	}
	public String getLocationCity() {
		return locationCity;
	}
	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}
	public String getLocationTime() {
		return locationTime;
	}
	public void setLocationTime(String locationTime) {
		this.locationTime = locationTime;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	
	
}
