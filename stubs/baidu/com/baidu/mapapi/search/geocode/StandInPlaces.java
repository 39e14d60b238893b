// Part of the stand-in for the Baidu search SDK, for running this app here: the small table of
// places the stand-in GeoCoder answers from (not a class of the SDK).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

final class StandInPlaces {
	static final class Place {
		final String province, city, district, street, name;
		final double lat, lng;

		Place(String province, String city, String district, String street, String name,
				double lat, double lng) {
			this.province = province;
			this.city = city;
			this.district = district;
			this.street = street;
			this.name = name;
			this.lat = lat;
			this.lng = lng;
		}
	}

	/** A reverse geocode farther than this from every place finds nothing. */
	private static final double MAX_KM = 50;

	static final Place[] PLACES = {
			new Place("北京市", "北京市", "东城区", "东长安街", "天安门", 39.9151, 116.4039),
			new Place("北京市", "北京市", "朝阳区", "建国路", "国贸大厦", 39.9088, 116.4605),
			new Place("北京市", "北京市", "海淀区", "中关村大街", "中关村", 39.9837, 116.3184),
			new Place("北京市", "北京市", "丰台区", "京开高速", "新发地物流园", 39.8031, 116.3722),
			new Place("上海市", "上海市", "黄浦区", "南京东路", "人民广场", 31.2333, 121.4752),
			new Place("上海市", "上海市", "浦东新区", "世纪大道", "陆家嘴", 31.2397, 121.5055),
			new Place("上海市", "上海市", "嘉定区", "曹安公路", "嘉定物流园", 31.2631, 121.3352),
			new Place("广东省", "广州市", "天河区", "天河路", "天河城", 23.1324, 113.3291),
			new Place("广东省", "广州市", "越秀区", "环市西路", "广州火车站", 23.1494, 113.2571),
			new Place("广东省", "广州市", "白云区", "机场路", "白云物流园", 23.1902, 113.2703) };

	private StandInPlaces() {
	}

	/** The first place in the city (any, if none is given) whose name holds the address, or the reverse. */
	static Place find(String city, String address) {
		if (address == null || address.trim().length() == 0)
			return null;
		address = address.trim();
		for (Place p : PLACES) {
			boolean inCity = city == null || city.trim().length() == 0
					|| p.city.contains(city.trim()) || city.contains(p.city);
			if (inCity && (p.name.contains(address) || address.contains(p.name)))
				return p;
		}
		return null;
	}

	/** The place nearest to the point, within MAX_KM. */
	static Place nearest(LatLng point) {
		if (point == null)
			return null;
		Place best = null;
		double bestKm = MAX_KM;
		for (Place p : PLACES) {
			double dy = (p.lat - point.latitude) * 111.2;
			double dx = (p.lng - point.longitude) * 111.2 * Math.cos(Math.toRadians(point.latitude));
			double km = Math.sqrt(dx * dx + dy * dy);
			if (km <= bestKm) {
				bestKm = km;
				best = p;
			}
		}
		return best;
	}
}
