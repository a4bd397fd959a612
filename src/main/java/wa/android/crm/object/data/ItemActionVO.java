/*
 * Describes one action allowed on a related object: setAttributes fills both fields from a reply
 * map, while the setters replace them directly. The parameter list starts empty, and after
 * setAttributes it is whatever ParamItem.decode returns for the map's paramitemlist.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

/**
 * One action a related object allows ("actiondesc", e.g. "add") with its parameters
 * ("paramitemlist" of {paramid, paramvalue}).
 */
public class ItemActionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String actiondesc;

	private List<ParamItem> paramitemlist = new ArrayList<ParamItem>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// The map must not be null; a missing actiondesc leaves the field null.
		actiondesc = (String) map.get("actiondesc");
		paramitemlist = ParamItem.decode((List) map.get("paramitemlist"));
	}

	public String getActiondesc() {
		return actiondesc;
	}

	public void setActiondesc(String actiondesc) {
		this.actiondesc = actiondesc;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public void setParamitemlist(List<ParamItem> paramitemlist) {
		this.paramitemlist = paramitemlist;
	}
}
