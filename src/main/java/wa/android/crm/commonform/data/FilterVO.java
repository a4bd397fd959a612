/*
 * Decodes one list filter from a reply map. Its id and name are kept as text, and its choices
 * become one EnumValueVO per map under "itemlist", in reply order.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.EnumValueVO;
import wa.android.libs.commonform.data.MapValues;

/**
 * A filter a list offers: its id, name and choices ({id, name, itemlist: [{value,
 * text}]}).
 */
public class FilterVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private List<EnumValueVO> itemlist = new ArrayList<EnumValueVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = MapValues.str(map, "id");
		name = MapValues.str(map, "name");
		// The choices are rebuilt from scratch on each call, so repeated decoding never duplicates
		// them.
		itemlist = new ArrayList<EnumValueVO>();
		for (Map item : MapValues.maps(map, "itemlist")) {
			EnumValueVO vo = new EnumValueVO();
			vo.setAttributes(item);
			itemlist.add(vo);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<EnumValueVO> getItemlist() {
		return itemlist;
	}
}
