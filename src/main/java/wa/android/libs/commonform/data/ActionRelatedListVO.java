/*
 * Turns each map under "list" into an ActionRefInfoVO, keeping their order.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The related objects or actions that can be picked ("actionrelatedlist": {list:
 * [ActionRefInfoVO]}).
 */
public class ActionRelatedListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and is replaced only by a new list, so getList never returns null.
	 */
	private List<ActionRefInfoVO> list = new ArrayList<ActionRefInfoVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A new list on every call, so calling again replaces the entries rather than adding to
		// them.
		list = new ArrayList<ActionRefInfoVO>();
		for (Map item : MapValues.maps(map, "list")) {
			ActionRefInfoVO vo = new ActionRefInfoVO();
			vo.setAttributes(item);
			list.add(vo);
		}
	}

	public List<ActionRefInfoVO> getList() {
		return list;
	}
}
