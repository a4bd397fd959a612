// Stand-in for the AMap search SDK (not served here): the question "which place is at this position".
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** A reverse-geocode question: the position, a search radius and the coordinate system. */
public class RegeocodeQuery {

	private final LatLonPoint point;

	private final float radius;

	private final String latLonType;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
		this.latLonType = latLonType;
	}

	/**
	 * Package-private in this stub; AMap's getters are public.
	 */
	LatLonPoint getPoint() {
		return point;
	}

	float getRadius() {
		return radius;
	}

	String getLatLonType() {
		return latLonType;
	}
}
