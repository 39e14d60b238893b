/*
 * Holds one truck's record: plate, body dimensions, brand, engine, load, plate date, payment mode
 * and a status, all kept as plain strings, plus the owning DriverUser and a GpsPosition. It
 * extends BasicBean and overrides the state accessors with a field of its own. Every other method
 * is a plain getter or setter that stores or returns the value unchanged, with no parsing,
 * trimming or null checks. Numeric values such as length or load therefore arrive and leave as
 * text, and callers must convert them themselves.
 */
package com.jalvilia.e456.app.driver.sysbin;

public class Truck extends BasicBean  {

	/**
	 * Fixed serialization id; if instances are serialized, changing it makes earlier serialized
	 * forms fail to deserialize.
	 */
	private static final long serialVersionUID = -6561774486885858945L;

	/**
	 * Last known position attached to this truck; it stays null until setGpsPosition is called.
	 */
	private GpsPosition gpsPosition;
	
	/**
	 * Identifier of the record, held as text; nothing here checks it for null or uniqueness.
	 */
	private String truckId;
	
	//车辆所有者	
	private DriverUser driverUser;

	//手机
	private String gpsImei;
	// 	车牌
	private String truckNo;
	// 	车型
	private String truckVehicles;
	/**
	 * Kept as free text like the other size fields, so units and format are whatever the caller
	 * supplies.
	 */
	private String carVolume;
	private String carDescriptionDetail;
	//	车厢长度
	private String truckLength;
	//	车厢宽度
	private String truckWidth;
	// 车厢高度
	private String truckHeight;
	//	车头品牌
	private String truckBrand;
	//	车身描述
	private String truckDescription;
	//	发动机
	private String engine;
	//	核载
	private String towWeight;
	/**
	 * Stored exactly as given; no set of allowed values is enforced here.
	 */
	private String truckStatic;
	private String horsepower;
	//	上牌时间
	private String licensePlateTime;
	//	付款方式
	private String truckPayTime;
	/**
	 * Backs the overridden getState and setState, so the status is held in this class's own field.
	 */
	private String state;
	
	
	
	public GpsPosition getGpsPosition() {
		return gpsPosition;
	}
	
	public void setGpsPosition(GpsPosition gpsPosition) {
		this.gpsPosition = gpsPosition;
	}
	
	public String getTruckId() {
		return truckId;
	}
	public void setTruckId(String truckId) {
		this.truckId = truckId;
	}
	public String getCarVolume() {
		return carVolume;
	}
	public void setCarVolume(String carVolume) {
		this.carVolume = carVolume;
	}
	public String getTowWeight() {
		return towWeight;
	}
	public void setTowWeight(String towWeight) {
		this.towWeight = towWeight;
	}
	public String getCarDescriptionDetail() {
		return carDescriptionDetail;
	}
	public void setCarDescriptionDetail(String carDescriptionDetail) {
		this.carDescriptionDetail = carDescriptionDetail;
	}
	public String getTruckNo() {
		return truckNo;
	}
	public void setTruckNo(String truckNo) {
		this.truckNo = truckNo;
	}
	public String getTruckPayTime() {
		return truckPayTime;
	}
	public void setTruckPayTime(String truckPayTime) {
		this.truckPayTime = truckPayTime;
	}
	public String getTruckBrand() {
		return truckBrand;
	}
	public void setTruckBrand(String truckBrand) {
		this.truckBrand = truckBrand;
	}
	public String getTruckDescription() {
		return truckDescription;
	}
	public void setTruckDescription(String truckDescription) {
		this.truckDescription = truckDescription;
	}
	public String getTruckVehicles() {
		return truckVehicles;
	}
	public void setTruckVehicles(String truckVehicles) {
		this.truckVehicles = truckVehicles;
	}
	public String getTruckLength() {
		return truckLength;
	}
	public void setTruckLength(String truckLength) {
		this.truckLength = truckLength;
	}
	public String getEngine() {
		return engine;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public String getTruckStatic() {
		return truckStatic;
	}
	public void setTruckStatic(String truckStatic) {
		this.truckStatic = truckStatic;
	}
	public String getHorsepower() {
		return horsepower;
	}
	public void setHorsepower(String horsepower) {
		this.horsepower = horsepower;
	}
	public String getLicensePlateTime() {
		return licensePlateTime;
	}
	public void setLicensePlateTime(String licensePlateTime) {
		this.licensePlateTime = licensePlateTime;
	}
	public String getGpsImei() {
		return gpsImei;
	}
	public void setGpsImei(String gpsImei) {
		this.gpsImei = gpsImei;
	}
	/**
	 * Because this overrides BasicBean's accessor, calls made through a BasicBean reference also
	 * read this field.
	 */
	@Override
	public String getState() {
		return state;
	}
	@Override
	public void setState(String state) {
		this.state = state;
	}
	public DriverUser getDriverUser() {
		return driverUser;
	}
	public void setDriverUser(DriverUser driverUser) {
		this.driverUser = driverUser;
	}
	public String getTruckWidth() {
		return truckWidth;
	}
	public void setTruckWidth(String truckWidth) {
		this.truckWidth = truckWidth;
	}
	public String getTruckHeight() {
		return truckHeight;
	}
	public void setTruckHeight(String truckHeight) {
		this.truckHeight = truckHeight;
	}
	
	
	
}
