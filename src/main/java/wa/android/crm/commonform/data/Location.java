/*
 * Holds where an object was recorded so it can travel to the map screen as a serializable intent
 * extra. It is filled through its setters, and the map screen takes the position from it with
 * getGpslocation.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;

import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * Where an object was recorded, for the map screen: the position, its address, the object type
 * and whether the position is the device's own ("Y").
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when no position was set; the map screen then shows no coordinate lines.
	 */
	private GpsInfoVO gpslocation;

	private String address;

	private String objType;

	private String islocal;

	public GpsInfoVO getGpslocation() {
		return gpslocation;
	}

	public void setGpslocation(GpsInfoVO gpslocation) {
		this.gpslocation = gpslocation;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public void setIslocal(String islocal) {
		this.islocal = islocal;
	}
}
