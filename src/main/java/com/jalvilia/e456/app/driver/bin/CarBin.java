/*
 * Holds one truck record as plain string fields covering plate, size, brand, engine, status,
 * descriptive text and location, plus a nested GpsBin for position. Each getter and setter returns
 * or stores values as given, with no parsing or checks. Numeric values such as length or volume
 * therefore reach callers as text that they must convert themselves. toString lists every field
 * and nests the GpsBin's own toString, for logging.
 */
package com.jalvilia.e456.app.driver.bin;

/**
 * 描述:车辆内容
 * 
 */
public class CarBin {
private String addPygidium;
/**
 * Kept as a String here, while GpsBin's field of the same name is a boolean.
 */
private String allow_modify;
private String atent;
private String bak2;
private String buckup;
private String carDescriptionDetail;//详细描述
/**
 * carLocation and carLocationPoint are separate strings with no conversion between them, so each
 * is set and read on its own.
 */
private String carLocation;//当前位置
private String carLocationPoint;//当前位置
private String carVolume;//货箱内容积
private String customsControl;
private String engine;
private String gpsImei;
private String horsepower;
private String licensePlateTime;
private String towWeight;
private String truckBrand;
private String truckDescription;
private String truckId;
/**
 * No unit or format is enforced for the size fields; they are stored exactly as received.
 */
private String truckLength;//车辆长度
private String truckWidth;
private String truckHeight;
/**
 * Free text; nothing here checks that it is set or unique.
 */
private String truckNo;//车牌号码
private String truckPayTime;
private String truckStatic;
private String truckVehicles;

/**
 * Null until set, in which case toString prints null in place of a nested GpsBin.
 */
private GpsBin gpsPosition;

public String getCarLocationPoint() {
	return carLocationPoint;
}
/**
 * Setters store the value exactly as passed, including null or empty text.
 */
public void setCarLocationPoint(String carLocationPoint) {
	this.carLocationPoint = carLocationPoint;
}
public String getAddPygidium() {
	return addPygidium;
}
public void setAddPygidium(String addPygidium) {
	this.addPygidium = addPygidium;
}
public String getAllow_modify() {
	return allow_modify;
}
public void setAllow_modify(String allow_modify) {
	this.allow_modify = allow_modify;
}
public String getAtent() {
	return atent;
}
public void setAtent(String atent) {
	this.atent = atent;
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
public String getCarDescriptionDetail() {
	return carDescriptionDetail;
}
public void setCarDescriptionDetail(String carDescriptionDetail) {
	this.carDescriptionDetail = carDescriptionDetail;
}
public String getCarVolume() {
	return carVolume;
}
public void setCarVolume(String carVolume) {
	this.carVolume = carVolume;
}
public String getCustomsControl() {
	return customsControl;
}
public void setCustomsControl(String customsControl) {
	this.customsControl = customsControl;
}
public String getEngine() {
	return engine;
}
public void setEngine(String engine) {
	this.engine = engine;
}
public String getGpsImei() {
	return gpsImei;
}
public void setGpsImei(String gpsImei) {
	this.gpsImei = gpsImei;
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
public String getTowWeight() {
	return towWeight;
}
public void setTowWeight(String towWeight) {
	this.towWeight = towWeight;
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
public String getTruckHeight() {
	return truckHeight;
}
public void setTruckHeight(String truckHeight) {
	this.truckHeight = truckHeight;
}
public String getTruckId() {
	return truckId;
}
public void setTruckId(String truckId) {
	this.truckId = truckId;
}
public String getTruckLength() {
	return truckLength;
}
public void setTruckLength(String truckLength) {
	this.truckLength = truckLength;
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
public String getTruckStatic() {
	return truckStatic;
}
public void setTruckStatic(String truckStatic) {
	this.truckStatic = truckStatic;
}
public String getTruckVehicles() {
	return truckVehicles;
}
public void setTruckVehicles(String truckVehicles) {
	this.truckVehicles = truckVehicles;
}
public String getTruckWidth() {
	return truckWidth;
}
public void setTruckWidth(String truckWidth) {
	this.truckWidth = truckWidth;
}
/**
 * Returns the held GpsBin itself, so changes made through it show up in this record.
 */
public GpsBin getGpsPosition() {
	return gpsPosition;
}
public void setGpsPosition(GpsBin gpsPosition) {
	this.gpsPosition = gpsPosition;
}
public String getCarLocation()
{
	return carLocation;
}
public void setCarLocation(String carLocation)
{
	this.carLocation = carLocation;
}
/**
 * Fields appear in a different order from their declarations, with carLocation, gpsPosition and
 * carLocationPoint last. A field added later must be added here by hand to show up in logs.
 */
@Override
public String toString()
{
	return "CarBin [addPygidium=" + addPygidium + ", allow_modify=" + allow_modify
	        + ", atent=" + atent + ", bak2=" + bak2 + ", buckup=" + buckup
	        + ", carDescriptionDetail=" + carDescriptionDetail 
	        + ", carVolume="
	        + carVolume + ", customsControl=" + customsControl + ", engine=" + engine
	        + ", gpsImei=" + gpsImei + ", horsepower=" + horsepower
	        + ", licensePlateTime=" + licensePlateTime + ", towWeight=" + towWeight
	        + ", truckBrand=" + truckBrand + ", truckDescription=" + truckDescription
	        + ", truckId=" + truckId + ", truckLength=" + truckLength + ", truckWidth="
	        + truckWidth + ", truckHeight=" + truckHeight + ", truckNo=" + truckNo
	        + ", truckPayTime=" + truckPayTime + ", truckStatic=" + truckStatic
	        + ", truckVehicles=" + truckVehicles + ", carLocation=" + carLocation + ", gpsPosition="
	        + gpsPosition 
	        + ",carLocationPoint=" + carLocationPoint + "]";
}



}
