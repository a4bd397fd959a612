/*
 * Holds a position as four strings and turns it into a request parameter: getParams puts all four
 * into one item of a group named by the caller. CFSaveDataRequester passes it to the save data
 * through addGPSInfo only when one is given.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * A position: longitude, latitude, elevation and the address found for it.
 */
public class GpsInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fields start as empty strings, so the no-argument form sends four empty values instead of
	 * nulls; the four-argument constructor and the setters can still store null.
	 */
	private String jlongitude = "";

	private String wlatitude = "";

	private String helevation = "";

	private String address = "";

	public GpsInfoVO() {
	}

	public GpsInfoVO(String jlongitude, String wlatitude, String helevation, String address) {
		this.jlongitude = jlongitude;
		this.wlatitude = wlatitude;
		this.helevation = helevation;
		this.address = address;
	}

	/** A group parameter holding this position as its one item. */
	public WAParameterExt getParams(String name) {
		WAParValueVO vo = new WAParValueVO();
		// All four fields are always added, in this order, whatever their content.
		vo.addField("jlongitude", jlongitude);
		vo.addField("wlatitude", wlatitude);
		vo.addField("helevation", helevation);
		vo.addField("address", address);
		WAParValueList list = new WAParValueList();
		list.addItem(vo);
		return WAParameterExt.newWAParameterGroup(name, list);
	}

	public String getJlongitude() {
		return jlongitude;
	}

	public void setJlongitude(String jlongitude) {
		this.jlongitude = jlongitude;
	}

	public String getWlatitude() {
		return wlatitude;
	}

	public void setWlatitude(String wlatitude) {
		this.wlatitude = wlatitude;
	}

	public String getHelevation() {
		return helevation;
	}

	public void setHelevation(String helevation) {
		this.helevation = helevation;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
