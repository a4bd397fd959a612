/*
 * Built in one step from a sign record map. The constructor reads all six keys by String cast, so
 * a missing key gives null and a non-string value throws ClassCastException. The position stays as
 * two unparsed strings, with longitude in jlongitude and latitude in wlatitude.
 */
package wa.android.yonyoucrm.vo;

import java.util.Map;

/**
 * The record of a visit's sign-in or sign-out ({customername, signtime, address, jlongitude,
 * wlatitude, memo}): whom, when, where (address and position) and the note.
 */
public class VisitorSignDetailVO {

	private String customername;

	private String signtime;

	private String address;

	private String jlongitude;

	private String wlatitude;

	private String memo;

	@SuppressWarnings("rawtypes")
	public VisitorSignDetailVO(Map map) {
		customername = (String) map.get("customername");
		signtime = (String) map.get("signtime");
		address = (String) map.get("address");
		jlongitude = (String) map.get("jlongitude");
		wlatitude = (String) map.get("wlatitude");
		memo = (String) map.get("memo");
	}

	public String getCustomername() {
		return customername;
	}

	public String getSigntime() {
		return signtime;
	}

	public String getAddress() {
		return address;
	}

	public String getJlongitude() {
		return jlongitude;
	}

	public String getWlatitude() {
		return wlatitude;
	}

	public String getMemo() {
		return memo;
	}
}
