/*
 * A serializable holder for a customer's location, filled from a reply map by setAttributes.
 */
package wa.android.yonyoucrm.visitschedule.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * Where a customer is, as getPOPSACustomerRelateInfoStatus reports it under "location": longitude,
 * latitude and address.
 */
public class LocationVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String jlongitude;

	private String wlatitude;

	private String address;

	/** Reads "jlongitude", "wlatitude" and "address"; a null map leaves the fields null. */
	public void setAttributes(Map map) {
		if (map == null) {
			return;
		}
		// Each value is cast to String, so a value of another type throws ClassCastException.
		jlongitude = (String) map.get("jlongitude");
		wlatitude = (String) map.get("wlatitude");
		address = (String) map.get("address");
	}

	public String getJlongitude() {
		return jlongitude;
	}

	public String getWlatitude() {
		return wlatitude;
	}

	public String getAddress() {
		return address;
	}
}
