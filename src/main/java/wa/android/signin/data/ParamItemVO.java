/*
 * A plain holder. The no-argument constructor leaves both fields null, the two-argument one sets
 * them, and setAttributes overwrites them from a map.
 */
package wa.android.signin.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A named value of a server reply (paramid, paramvalue), filled by Gson or from a reply map.
 */
public class ParamItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String paramid;

	private String paramvalue;

	public ParamItemVO() {
	}

	public ParamItemVO(String paramid, String paramvalue) {
		this.paramid = paramid;
		this.paramvalue = paramvalue;
	}

	/** Reads the reply keys paramid and paramvalue. */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		Object id = map.get("paramid");
		Object value = map.get("paramvalue");
		// Values that are not strings are kept as their toString text, so a number 5 becomes "5";
		// a missing key gives null.
		paramid = id == null ? null : id.toString();
		paramvalue = value == null ? null : value.toString();
	}

	public String getParamid() {
		return paramid;
	}

	public String getParamvalue() {
		return paramvalue;
	}
}
