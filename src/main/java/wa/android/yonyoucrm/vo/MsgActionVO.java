/*
 * setAttributes reads actiontype and actionname from a map, and a missing key leaves its field
 * null.
 */
package wa.android.yonyoucrm.vo;

import java.util.Map;

/**
 * An action a message offers (actiontype, e.g. "read" or "delete", and its name).
 */
public class MsgActionVO {

	private String actiontype;

	private String actionname;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		actiontype = (String) map.get("actiontype");
		actionname = (String) map.get("actionname");
	}
}
