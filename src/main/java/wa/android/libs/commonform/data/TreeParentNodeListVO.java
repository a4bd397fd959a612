/*
 * Reads a tree refer's top nodes. Each map under list becomes a TreeNodeVO, replacing any earlier
 * list, and a missing or non-list entry gives an empty list.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The top nodes of a tree refer ("parenttreelist": {list: [TreeNodeVO]}).
 */
public class TreeParentNodeListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TreeNodeVO> list = new ArrayList<TreeNodeVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		list = new ArrayList<TreeNodeVO>();
		for (Map item : MapValues.maps(map, "list")) {
			TreeNodeVO vo = new TreeNodeVO();
			vo.setAttributes(item);
			list.add(vo);
		}
	}

	public List<TreeNodeVO> getList() {
		return list;
	}
}
