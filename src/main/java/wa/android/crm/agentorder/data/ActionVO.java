/*
 * Holds one action's display name and type string, read from a reply map or set directly; because
 * it is Serializable it can travel in an intent.
 */
package wa.android.crm.agentorder.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One action offered on an object (its shown name and its type, such as "edit", "delete", "copy").
 */
public class ActionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String actionname;

	private String type;

	/** Reads the keys "actionname" and "type". */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A missing key leaves its field null; a non-string value fails the cast with
		// ClassCastException.
		actionname = (String) map.get("actionname");
		type = (String) map.get("type");
	}

	public String getActionname() {
		return actionname;
	}

	public void setActionname(String actionname) {
		this.actionname = actionname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
