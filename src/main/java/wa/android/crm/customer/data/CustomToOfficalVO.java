/*
 * Read-only once filled: setAttributes copies the two strings from the reply map, and only getters
 * follow.
 */
package wa.android.crm.customer.data;

import java.io.Serializable;
import java.util.Map;

/**
 * The reply to converting a customer to a signed one, under "custooffical": the customer's id and
 * its new official flag ("id", "misoffical").
 */
public class CustomToOfficalVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String misoffical;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A null map leaves both fields null instead of throwing.
		if (map == null) {
			return;
		}
		id = (String) map.get("id");
		misoffical = (String) map.get("misoffical");
	}

	public String getId() {
		return id;
	}

	public String getMisoffical() {
		return misoffical;
	}
}
