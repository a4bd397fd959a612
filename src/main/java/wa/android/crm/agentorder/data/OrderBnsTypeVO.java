/*
 * Serializable id and name of a business type, filled from a string map or by setters.
 * OrderDetailActivity sends one that carries only the order's id to the edit form.
 */
package wa.android.crm.agentorder.data;

import java.io.Serializable;
import java.util.Map;

/**
 * An order business type (id and name) of an org, one of the choices offered before a new order.
 */
public class OrderBnsTypeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	/** Reads the keys "id" and "name". */
	public void setAttributes(Map<String, String> map) {
		// Missing keys leave the fields null.
		id = map.get("id");
		name = map.get("name");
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
