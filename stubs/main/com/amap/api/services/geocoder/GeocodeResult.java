// Stand-in for the AMap search SDK (not served here): the answer to an address-to-position question (never asked here).
package com.amap.api.services.geocoder;

/** The answer of a forward geocode; this stand-in never gives one. */
public class GeocodeResult {
}
