/*
 * A serializable pair of strings. The list classes build it through the two-argument constructor;
 * otherwise it is filled from a map's "key" and "value" entries or by the setters.
 */
package wa.android.crm.agentorder.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One key and value of a stock count or a credit balance (for example "natpnum" and "salesunit",
 * or "csymbol" and "creditlast").
 */
public class InvCntItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private String value;

	/**
	 * Leaves both fields null until setAttributes or the setters fill them.
	 */
	public InvCntItemVO() {
	}

	public InvCntItemVO(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/** Reads the keys "key" and "value". */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// Unlike the list classes, which convert values with String.valueOf, these casts need
		// string values; a number here throws ClassCastException.
		key = (String) map.get("key");
		value = (String) map.get("value");
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
