/*
 * Holds a salesman's id and username, a list of ObligateFacility records, and a linked
 * UserAccount.
 */
package com.jalvilia.e456.app.driver.sysbin;

import java.util.List;

public class SalesmanUser extends BasicBean {

	private static final long serialVersionUID = 8219636045214347180L;
	private String salesManId;
	private String username;
	private List<ObligateFacility> obligateFacilitys;
	
	private UserAccount userAccount;
	
	
	public String getSalesManId() {
		return salesManId;
	}

	public void setSalesManId(String salesManId) {
		this.salesManId = salesManId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the held list itself, not a copy, so callers' edits change this salesman's list; it
	 * is null until set.
	 */
	public List<ObligateFacility> getObligateFacilitys() {
		return obligateFacilitys;
	}

	/**
	 * Stores the caller's list by reference, so later changes to that list show here.
	 */
	public void setObligateFacilitys(List<ObligateFacility> obligateFacilitys) {
		this.obligateFacilitys = obligateFacilitys;
	}

	public UserAccount getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}

	
	
}
