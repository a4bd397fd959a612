// Stand-in for the AMap search SDK (not served here): the answer to a reverse-geocode question.
package com.amap.api.services.geocoder;

/** The question asked and the address found. */
public class RegeocodeResult {

	private final RegeocodeQuery query;

	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
		this.query = query;
		this.address = address;
	}

	public RegeocodeQuery getRegeocodeQuery() {
		return query;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
