/*
 * Decodes one sort order of a list from a reply map into its id and name, both kept as text.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * A sort order a list offers ({id, name}).
 */
public class SortVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	/**
	 * Both fields are overwritten each time; there are no setters.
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
