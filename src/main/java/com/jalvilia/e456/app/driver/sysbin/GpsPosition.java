/*
 * Carries one GPS report with every value as text: coordinates, speed, course, device info, four
 * timestamps, status and state.
 */
package com.jalvilia.e456.app.driver.sysbin;

public class GpsPosition extends BasicBean{

	private static final long serialVersionUID = 6644444079856320746L;
	
	private String id;
	private String imei;
	private String lng;
	private String lat;
	private String speed;
	private String course;
	private String deviceInfo;
	private String gpsTime;
	private String sysTime;
	private String heartTime;
	private String serverTime;
	private String status;
	private String state;
	
	@Override
	public String toString() {
		// Lists all thirteen fields as name=value pairs in brackets; unset fields print as null.
		return "GpsPosition [id=" + id + ", imei=" + imei + ", lng=" + lng
				+ ", lat=" + lat + ", speed=" + speed + ", course=" + course
				+ ", deviceInfo=" + deviceInfo + ", gpsTime=" + gpsTime
				+ ", sysTime=" + sysTime + ", heartTime=" + heartTime
				+ ", serverTime=" + serverTime + ", status=" + status
				+ ", state=" + state + "]";
	}
}
