/*
 * Reads a save reply: the id as text, and each map under list turned into an ItemCollectVO, in
 * reply order.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The reply of a form save: the id of the saved object and the values the server returns with it
 * ({id, list: [{key, value}]}).
 */
public class SaveCFVOSuc implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private List<ItemCollectVO> list = new ArrayList<ItemCollectVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = MapValues.str(map, "id");
		// Rebuilt on each call; a missing list gives an empty one, so getList does not return null
		// after setAttributes.
		list = new ArrayList<ItemCollectVO>();
		for (Map item : MapValues.maps(map, "list")) {
			ItemCollectVO vo = new ItemCollectVO();
			vo.setAttributes(item);
			list.add(vo);
		}
	}

	public String getId() {
		return id;
	}

	public List<ItemCollectVO> getList() {
		return list;
	}
}
