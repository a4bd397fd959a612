/*
 * Decodes one page of an object list. Each map under "list" becomes a MajorObjectVO. The maps
 * under "paramitemlist" are kept as raw maps rather than being decoded into ParamItem entries.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * One page of an object list ("formlistdata": {list: [MajorObjectVO], paramitemlist: [{paramid,
 * paramvalue}]}); the parameters carry list-wide values such as the total ("totalnum").
 */
public class MajorObjectList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MajorObjectVO> majorObjectVOList = new ArrayList<MajorObjectVO>();

	private List<Map<String, Object>> paramItemList = new ArrayList<Map<String, Object>>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttributes(Map map) {
		// Both lists are rebuilt on each call, so decoding a new page replaces the old one instead
		// of appending to it.
		majorObjectVOList = new ArrayList<MajorObjectVO>();
		for (Map item : MapValues.maps(map, "list")) {
			MajorObjectVO vo = new MajorObjectVO();
			vo.setAttributes(item);
			majorObjectVOList.add(vo);
		}
		paramItemList = new ArrayList<Map<String, Object>>();
		for (Map item : MapValues.maps(map, "paramitemlist")) {
			// Unchecked cast: each map is kept as it is and assumed to have String keys. Nothing
			// checks its contents.
			paramItemList.add((Map<String, Object>) item);
		}
	}

	public List<MajorObjectVO> getMajorObjectVOList() {
		return majorObjectVOList;
	}

	/** The list parameters as the reply gives them: maps with "paramid" and "paramvalue". */
	public List<Map<String, Object>> getParamItemList() {
		return paramItemList;
	}
}
