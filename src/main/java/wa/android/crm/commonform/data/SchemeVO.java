/*
 * Decodes a saved query scheme from a reply map into its id and name, both kept as text.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * A saved query scheme of a list ({id, name}); its id is sent as the query id.
 */
public class SchemeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	/**
	 * Both fields are overwritten on each call; there are no setters.
	 */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = MapValues.str(map, "id");
		name = MapValues.str(map, "name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
