/*
 * Serializable data holder pairing a Truck with its current state: a state code, free volume and
 * weight, a GPS text value and a go-back flag. Every field starts null and the setters store
 * values unchecked.
 */
package com.jalvilia.e456.app.driver.sysbin;

import java.io.Serializable;

@SuppressWarnings("all")
public class DriverTruckDaynamic implements Serializable{
	
	/**
	 * Fixed version id; changing it makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1492183413492451531L;
	
	private Integer dTDId;

	/**
	 * Serialized along with this object, so writing fails if the held truck is not serializable.
	 */
	private Truck truck;
	
	private Integer truckState;
	
	private Float truckFreeVolume;
	
	private Float truckFreeWeight;
	
	private String truckGPS;
	
	/**
	 * A Character, so it may be null or any char; the code fixes no set of allowed values.
	 */
	private Character isGoBack;

	public Integer getdTDId() {
		return dTDId;
	}

	public void setdTDId(Integer dTDId) {
		this.dTDId = dTDId;
	}

	public Integer getTruckState() {
		return truckState;
	}

	public void setTruckState(Integer truckState) {
		this.truckState = truckState;
	}

	public Float getTruckFreeVolume() {
		return truckFreeVolume;
	}

	public void setTruckFreeVolume(Float truckFreeVolume) {
		this.truckFreeVolume = truckFreeVolume;
	}

	public Float getTruckFreeWeight() {
		return truckFreeWeight;
	}

	public void setTruckFreeWeight(Float truckFreeWeight) {
		this.truckFreeWeight = truckFreeWeight;
	}

	public String getTruckGPS() {
		return truckGPS;
	}

	public void setTruckGPS(String truckGPS) {
		this.truckGPS = truckGPS;
	}

	public Character getIsGoBack() {
		return isGoBack;
	}

	public void setIsGoBack(Character isGoBack) {
		this.isGoBack = isGoBack;
	}

	public Truck getTruck() {
		return truck;
	}

	public void setTruck(Truck truck) {
		this.truck = truck;
	}


}
