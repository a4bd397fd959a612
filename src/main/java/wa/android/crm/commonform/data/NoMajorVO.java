/*
 * Decodes one related-object record from a reply map into its name, the values shown in the list
 * as ObjectListItem entries, and its parameters as ParamItem entries. The record has no id field
 * of its own.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;
import wa.android.libs.commonform.data.ObjectListItem;
import wa.android.libs.commonform.data.ParamItem;

/**
 * One record of a related-object list: its name, shown values and the parameters that open
 * its detail ({name, objectlistitemlist: [ObjectListItem], paramitemlist: [{paramid,
 * paramvalue}]}).
 */
public class NoMajorVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private List<ObjectListItem> objectListItemList = new ArrayList<ObjectListItem>();

	private List<ParamItem> paramitemlist = new ArrayList<ParamItem>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		name = MapValues.str(map, "name");
		// The shown values are rebuilt on each call, one entry per map, in reply order.
		objectListItemList = new ArrayList<ObjectListItem>();
		for (Map item : MapValues.maps(map, "objectlistitemlist")) {
			ObjectListItem vo = new ObjectListItem();
			vo.setAttributes(item);
			objectListItemList.add(vo);
		}
		// The map must be non-null, because get is called on it directly. A "paramitemlist" value
		// that is not a List throws ClassCastException.
		paramitemlist = ParamItem.decode((List) map.get("paramitemlist"));
	}

	public String getName() {
		return name;
	}

	public List<ObjectListItem> getObjectListItemList() {
		return objectListItemList;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}
}
