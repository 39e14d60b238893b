/*
 * Holds one device record: facility id, IMEI, type and SIM numbers as text, with links to a
 * SalesmanUser and an ObligateDriver.
 */
package com.jalvilia.e456.app.driver.sysbin;

public class ObligateFacility extends BasicBean {
	
	private static final long serialVersionUID = 6099051100595982717L;
	
	private String facilityId;
	private String imei;
	private String typeNo;
	private String simNo;
	private SalesmanUser salesmanUser;
	/**
	 * Back-link to the driver, who also holds this facility; setting one side does not set the
	 * other.
	 */
	private ObligateDriver obligateDriver;
	
	

	public ObligateDriver getObligateDriver() {
		return obligateDriver;
	}

	public void setObligateDriver(ObligateDriver obligateDriver) {
		this.obligateDriver = obligateDriver;
	}

	public String getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getTypeNo() {
		return typeNo;
	}

	public void setTypeNo(String typeNo) {
		this.typeNo = typeNo;
	}

	public String getSimNo() {
		return simNo;
	}

	public void setSimNo(String simNo) {
		this.simNo = simNo;
	}

	/**
	 * Returns the linked salesman directly; ObligateDriver holds its own salesman link that may
	 * differ.
	 */
	public SalesmanUser getSalesmanUser() {
		return salesmanUser;
	}

	public void setSalesmanUser(SalesmanUser salesmanUser) {
		this.salesmanUser = salesmanUser;
	}

	
	
}
