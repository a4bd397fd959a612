/*
 * Decodes one object-list row from a reply map and adds a selection flag that only the app sets.
 * setAttributes fills id, name and the shown values, while the flag changes only through
 * setIsSelected.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;
import wa.android.libs.commonform.data.ObjectListItem;

/**
 * One row of an object list (customer, contact, opportunity…): its id, name and shown values
 * ({id, name, objectlistitemlist: [ObjectListItem]}), with the picked mark of a picker list.
 */
public class MajorObjectVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private List<ObjectListItem> objectListItemList = new ArrayList<ObjectListItem>();

	/**
	 * Starts false and setAttributes leaves it alone, so a re-decoded row keeps its picked state.
	 */
	private boolean isSelected;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = MapValues.str(map, "id");
		name = MapValues.str(map, "name");
		// The shown values are rebuilt on each call, one ObjectListItem per map, in reply order.
		objectListItemList = new ArrayList<ObjectListItem>();
		for (Map item : MapValues.maps(map, "objectlistitemlist")) {
			ObjectListItem vo = new ObjectListItem();
			vo.setAttributes(item);
			objectListItemList.add(vo);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<ObjectListItem> getObjectListItemList() {
		return objectListItemList;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
