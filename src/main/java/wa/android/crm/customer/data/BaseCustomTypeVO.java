/*
 * Fills its two fields straight from a reply map through setAttributes, or through the setters.
 */
package wa.android.crm.customer.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One base customer type (keys "id", "name") that a customer can be converted to.
 */
public class BaseCustomTypeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A null map throws here; a missing key leaves its field null.
		id = (String) map.get("id");
		name = (String) map.get("name");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
