/*
 * Holds one parsed action; it is Serializable because the detail screen passes it as the
 * "boaction" Intent extra.
 */
package wa.android.crm.opportunity.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

/**
 * One action offered on an opportunity or an object list: its shown name, its type ("doPromote",
 * "shutSuccess", "shutFailed", "doActive", "pushPreOrder", "edit", "add", "duplicatecheck", ...)
 * and its parameters.
 */
public class BOAction implements Serializable {

	/**
	 * Kept fixed so a BOAction written into an Intent reads back as the same class.
	 */
	private static final long serialVersionUID = 1L;

	private String name;

	private String type;

	/**
	 * Replaced in setAttributes by whatever ParamItem.decode returns for the map's list.
	 */
	private List<ParamItem> paramitemlist = new ArrayList<ParamItem>();

	/** Reads the keys "name", "type" and "paramitemlist" (a list of {paramid, paramvalue}). */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A missing key leaves the field null, and a non-String value fails the cast with
		// ClassCastException.
		name = (String) map.get("name");
		type = (String) map.get("type");
		paramitemlist = ParamItem.decode((List<?>) map.get("paramitemlist"));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}
}
