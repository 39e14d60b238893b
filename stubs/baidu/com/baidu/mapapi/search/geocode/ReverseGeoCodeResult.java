// Stand-in for the Baidu search SDK's ReverseGeoCodeResult, for running this app here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Only four address parts here; Baidu's class adds streetNumber, address, location and POIs.
 */
public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
	}

	private AddressComponent addressDetail;

	ReverseGeoCodeResult(StandInPlaces.Place place) {
		if (place != null) {
			error = ERRORNO.NO_ERROR;
			addressDetail = new AddressComponent();
			addressDetail.province = place.province;
			addressDetail.city = place.city;
			addressDetail.district = place.district;
			addressDetail.street = place.street;
		}
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
