// Stand-in for the Baidu location SDK's BDLocation (one fix), for running this app here.
package com.baidu.location;

/**
 * Immutable here; the SDK's BDLocation has setters.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String province, city, district, street, addrStr;

	/** A failed fix has no coordinates (0, 0), radius 0 and no address (nulls). */
	BDLocation(double latitude, double longitude, float radius, String province, String city,
			String district, String street, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
