/*
 * A single id/name pair parsed from one reply entry.
 */
package wa.android.crm.opportunity.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One choice of an opportunity action (a stage, a success type, a drop object or a drop reason).
 */
public class BOReferItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	/** Reads the keys "id" and "name". */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Anything that renders items through toString shows the name; it is null when the reply
		// had no "name".
		return name;
	}
}
