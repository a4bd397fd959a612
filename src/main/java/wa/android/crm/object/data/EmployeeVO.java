/*
 * A participant's id and name, filled either from a reply map by setAttributes or through the
 * setters.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A person taking part in an object (keys "id", "name").
 */
public class EmployeeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// The map must not be null; a missing key sets that field to null, and a non-String value
		// throws ClassCastException.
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
