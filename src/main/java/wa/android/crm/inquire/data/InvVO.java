/*
 * Value object filled from one map of the list reply. The list adapter shows its fields, and its
 * id opens the material's detail screen.
 */
package wa.android.crm.inquire.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One material of the inventory list: its id, code, name, specification, unit and available
 * quantity.
 */
public class InvVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String code;

	private String name;

	private String spec;

	private String unit;

	/**
	 * The quantity stays text and is shown as received, next to the unit.
	 */
	private String num;

	/** Reads the keys "id", "code", "name", "spec", "unit" and "num". */
	public void setAttributes(Map<String, Object> map) {
		// Every value is cast to String: a value of another type throws ClassCastException, and a
		// missing key leaves null.
		id = (String) map.get("id");
		code = (String) map.get("code");
		name = (String) map.get("name");
		spec = (String) map.get("spec");
		unit = (String) map.get("unit");
		num = (String) map.get("num");
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getSpec() {
		return spec;
	}

	public String getUnit() {
		return unit;
	}

	public String getNum() {
		return num;
	}
}
