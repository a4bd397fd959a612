/*
 * Holds the items of a reply's "picurllist". The list starts empty, and setAttributes replaces it
 * wholesale with ParamItem.decode of that entry.
 */
package wa.android.Contacts.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

/**
 * Pictures fetched by their addresses, from a reply's "picurllist" ([{paramid: address,
 * paramvalue: base64 picture}]).
 */
public class PictureFromUrlVO implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable while the fields keep their shape.
	 */
	private static final long serialVersionUID = 1L;

	private List<ParamItem> picurllist = new ArrayList<ParamItem>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		picurllist = ParamItem.decode((List) map.get("picurllist"));
	}

	public List<ParamItem> getPicurllist() {
		return picurllist;
	}
}
