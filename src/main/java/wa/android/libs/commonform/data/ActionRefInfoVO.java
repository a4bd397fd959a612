/*
 * Fills its four text fields from a reply map through MapValues.str. The selected mark is never
 * read from the map and starts false, so it changes only through setIsSelected.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One related object or action that can be picked ({id, name, code, date}), with the
 * picked mark of the list.
 */
public class ActionRefInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String code;

	private String date;

	private boolean isSelected;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = MapValues.str(map, "id");
		name = MapValues.str(map, "name");
		code = MapValues.str(map, "code");
		date = MapValues.str(map, "date");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getDate() {
		return date;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
