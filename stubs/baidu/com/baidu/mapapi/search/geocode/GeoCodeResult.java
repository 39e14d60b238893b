// Stand-in for the Baidu search SDK's GeoCodeResult, for running this app here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private LatLng location;

	GeoCodeResult(StandInPlaces.Place place) {
		if (place != null) {
			error = ERRORNO.NO_ERROR;
			location = new LatLng(place.lat, place.lng);
		}
	}

	public LatLng getLocation() {
		return location;
	}
}
