/*
 * Decodes one cell of a detail row from a reply map. Rows and child lines build their cells
 * through the package-level decode here. Values come as a list of strings and parameters as
 * ParamItem entries.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;
import wa.android.libs.commonform.data.ParamItem;

/**
 * One cell of a detail row: its id (the field key), the mode that says how it is shown (e.g.
 * text, phone, pic, file), its values and parameters ({id, mode, value: [text], paramitemlist:
 * [{paramid, paramvalue}]}). A row's item 0 is the label, item 1 the value.
 */
public class ItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String mode;

	private List<String> value = new ArrayList<String>();

	private List<ParamItem> paramitemlist = new ArrayList<ParamItem>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = MapValues.str(map, "id");
		mode = MapValues.str(map, "mode");
		value = MapValues.strs(map, "value");
		// The map must be non-null, because get is called on it directly. A "paramitemlist" value
		// that is not a List throws ClassCastException here.
		paramitemlist = ParamItem.decode((List) map.get("paramitemlist"));
	}

	/** The cells of a list of item maps. */
	@SuppressWarnings("rawtypes")
	static List<ItemVO> decode(List<Map> maps) {
		// Makes one ItemVO per map and keeps their order, so a row's label and value cells stay at
		// positions 0 and 1.
		List<ItemVO> items = new ArrayList<ItemVO>();
		for (Map map : maps) {
			ItemVO vo = new ItemVO();
			vo.setAttributes(map);
			items.add(vo);
		}
		return items;
	}

	public String getId() {
		return id;
	}

	public String getMode() {
		return mode;
	}

	public List<String> getValue() {
		return value;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}
}
