/*
 * setAttributes rebuilds the list from a reply map, turning each entry into a BaseCustomTypeVO,
 * and the getter hands that list out.
 */
package wa.android.crm.customer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The base customer types a reply holds under "basecustyplist": a map whose "basecustyplist" is a
 * list of {id, name}.
 */
public class BaseCustomTypeListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BaseCustomTypeVO> basecustyplist = new ArrayList<BaseCustomTypeVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// Replaced on every call, so old entries never linger; a null map or a missing key leaves
		// the list empty rather than null.
		basecustyplist = new ArrayList<BaseCustomTypeVO>();
		List items = map == null ? null : (List) map.get("basecustyplist");
		if (items != null) {
			for (Object item : items) {
				BaseCustomTypeVO vo = new BaseCustomTypeVO();
				// Every item must be a map, or this cast fails.
				vo.setAttributes((Map) item);
				basecustyplist.add(vo);
			}
		}
	}

	public List<BaseCustomTypeVO> getBasecustyplist() {
		return basecustyplist;
	}

	public void setBasecustyplist(List<BaseCustomTypeVO> basecustyplist) {
		this.basecustyplist = basecustyplist;
	}
}
