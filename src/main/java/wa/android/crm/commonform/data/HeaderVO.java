/*
 * Decodes one header of a detail into its groups, one Group per map under "listgroup". The
 * package-level decode does the same for a whole list of header maps, as the detail objects use
 * it.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * The header part of a detail: its groups ({listgroup: [Group]}).
 */
public class HeaderVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Group> listgroup = new ArrayList<Group>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// Each call builds a new group list, dropping any earlier groups.
		listgroup = new ArrayList<Group>();
		for (Map item : MapValues.maps(map, "listgroup")) {
			Group group = new Group();
			group.setAttributes(item);
			listgroup.add(group);
		}
	}

	/** The headers of a list of header maps. */
	@SuppressWarnings("rawtypes")
	static List<HeaderVO> decode(List<Map> maps) {
		// Makes one HeaderVO per input map, in input order; an empty list gives an empty result.
		List<HeaderVO> list = new ArrayList<HeaderVO>();
		for (Map map : maps) {
			HeaderVO vo = new HeaderVO();
			vo.setAttributes(map);
			list.add(vo);
		}
		return list;
	}

	public List<Group> getListgroup() {
		return listgroup;
	}
}
