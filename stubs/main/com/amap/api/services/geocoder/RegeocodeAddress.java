// Stand-in for the AMap search SDK (not served here): the address found for a position.
package com.amap.api.services.geocoder;

/** The address of a reverse-geocode answer. */
public class RegeocodeAddress {

	/**
	 * AMap's class also gives the province, city and more.
	 */
	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	/** The whole address as one line. */
	public String getFormatAddress() {
		return formatAddress;
	}
}
