/*
 * Decodes the list settings a query screen offers into three separate lists: schemes, filters and
 * sort orders. Each list comes from its own key, and each item is decoded by its own class.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * The query schemes, filters and sort orders of a list ("schemelist": {schemelist: [SchemeVO],
 * filterlist: [FilterVO], sortlist: [SortVO]}).
 */
public class SchemeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SchemeVO> schemeList = new ArrayList<SchemeVO>();

	private List<FilterVO> filterlist = new ArrayList<FilterVO>();

	private List<SortVO> sortlist = new ArrayList<SortVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// Each list is replaced, not appended to, on every call, and the three are read
		// independently of each other.
		schemeList = new ArrayList<SchemeVO>();
		for (Map item : MapValues.maps(map, "schemelist")) {
			SchemeVO vo = new SchemeVO();
			vo.setAttributes(item);
			schemeList.add(vo);
		}
		filterlist = new ArrayList<FilterVO>();
		// Each FilterVO also decodes its own choice list from its map.
		for (Map item : MapValues.maps(map, "filterlist")) {
			FilterVO vo = new FilterVO();
			vo.setAttributes(item);
			filterlist.add(vo);
		}
		sortlist = new ArrayList<SortVO>();
		for (Map item : MapValues.maps(map, "sortlist")) {
			SortVO vo = new SortVO();
			vo.setAttributes(item);
			sortlist.add(vo);
		}
	}

	public List<SchemeVO> getSchemeList() {
		return schemeList;
	}

	public List<FilterVO> getFilterlist() {
		return filterlist;
	}

	public List<SortVO> getSortlist() {
		return sortlist;
	}
}
