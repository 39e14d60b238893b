/*
 * Holds one GPS report as strings for position, speed, course, status and several timestamps, plus
 * a boolean allow_modify. Getters and setters pass values through unchanged. Only getLatdouble and
 * getLngdouble convert, parsing the stored text into doubles on each call.
 */
package com.jalvilia.e456.app.driver.bin;

public class GpsBin
{
	/**
	 * A primitive boolean, so it reads false until set, while the string fields read null.
	 */
	private boolean allow_modify;

	private String bak2;

	private String buckup;

	private String course;

	private String deviceInfo;

	private String gpsTime;

	private String heartTime;

	private String id;

	private String imei;

	/**
	 * Latitude and longitude are kept as text; the double getters below do the conversion.
	 */
	private String lat;

	private String lng;

	private String serverTime;

	private String speed;

	private String status;

	private String sysTime;

	public boolean isAllow_modify()
	{
		return allow_modify;
	}

	public void setAllow_modify(boolean allow_modify)
	{
		this.allow_modify = allow_modify;
	}

	public String getBak2()
	{
		return bak2;
	}

	public void setBak2(String bak2)
	{
		this.bak2 = bak2;
	}

	public String getBuckup()
	{
		return buckup;
	}

	public void setBuckup(String buckup)
	{
		this.buckup = buckup;
	}

	public String getCourse()
	{
		return course;
	}

	public void setCourse(String course)
	{
		this.course = course;
	}

	public String getDeviceInfo()
	{
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}

	public String getGpsTime()
	{
		return gpsTime;
	}

	public void setGpsTime(String gpsTime)
	{
		this.gpsTime = gpsTime;
	}

	public String getHeartTime()
	{
		return heartTime;
	}

	public void setHeartTime(String heartTime)
	{
		this.heartTime = heartTime;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getImei()
	{
		return imei;
	}

	public void setImei(String imei)
	{
		this.imei = imei;
	}

	public String getLat()
	{
		return lat;
	}

	public void setLat(String lat)
	{
		this.lat = lat;
	}

	public String getLng()
	{
		return lng;
	}

	public void setLng(String lng)
	{
		this.lng = lng;
	}

	public String getServerTime()
	{
		return serverTime;
	}

	public void setServerTime(String serverTime)
	{
		this.serverTime = serverTime;
	}

	public String getSpeed()
	{
		return speed;
	}

	public void setSpeed(String speed)
	{
		this.speed = speed;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getSysTime()
	{
		return sysTime;
	}

	public void setSysTime(String sysTime)
	{
		this.sysTime = sysTime;
	}

	
	/**
	 * Prints the raw string values, so it shows what was received even where parsing would fail.
	 */
	@Override
	public String toString()
	{
		return "GpsBin [allow_modify=" + allow_modify + ", bak2=" + bak2 + ", buckup="
		        + buckup + ", course=" + course + ", deviceInfo=" + deviceInfo
		        + ", gpsTime=" + gpsTime + ", heartTime=" + heartTime + ", id=" + id
		        + ", imei=" + imei + ", lat=" + lat + ", lng=" + lng + ", serverTime="
		        + serverTime + ", speed=" + speed + ", status=" + status + ", sysTime="
		        + sysTime + "]";
	}

	/**
	 * Parses on every call with Double.parseDouble. "31.23" gives 31.23 and surrounding whitespace
	 * is trimmed. A null lat throws NullPointerException and non-numeric text throws
	 * NumberFormatException, so lat must be set to a number first.
	 */
	public double getLatdouble()
	{
		return Double.parseDouble(lat);
	}
	/**
	 * Applies the same parsing rules as getLatdouble to lng.
	 */
	public double getLngdouble()
	{
		return Double.parseDouble(lng);
	}


}
