/*
 * Holds the id and name of one place, read from a reply map through MapValues.str; with no
 * setters, the map is their only source.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One place of an address level (country, province, city or district): {id, name}.
 */
public class AddressVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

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
