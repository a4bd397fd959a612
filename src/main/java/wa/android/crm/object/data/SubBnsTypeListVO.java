/*
 * Turns the "subbnstypelist" map into SubBnsTypeVO objects, one per entry, for callers to read
 * through getList.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The sub business types a server reply holds under "subbnstypelist": a map whose "list" is a
 * list of {id, name, code}.
 */
public class SubBnsTypeListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SubBnsTypeVO> list = new ArrayList<SubBnsTypeVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// The list is cleared first, so a null map or a map without "list" leaves an empty list
		// instead of the previous content; each entry must itself be a map.
		list = new ArrayList<SubBnsTypeVO>();
		if (map == null) {
			return;
		}
		List items = (List) map.get("list");
		if (items != null) {
			for (Object item : items) {
				SubBnsTypeVO vo = new SubBnsTypeVO();
				vo.setAttributes((Map) item);
				list.add(vo);
			}
		}
	}

	public List<SubBnsTypeVO> getList() {
		return list;
	}

	public void setList(List<SubBnsTypeVO> list) {
		this.list = list;
	}
}
