/*
 * Collects the computed field values of a formula reply, turning each map under list into a
 * ResComputeVO.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The values a formula computed ("computelist" of the formula reply: {list: [ResComputeVO]}).
 */
public class ResComputeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ResComputeVO> list = new ArrayList<ResComputeVO>();

	/** Reads the reply's map; null gives an empty list. */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// The list is replaced on each call rather than appended to, so reading a second reply
		// drops the first reply's values.
		list = new ArrayList<ResComputeVO>();
		for (Map item : MapValues.maps(map, "list")) {
			ResComputeVO vo = new ResComputeVO();
			vo.setAttributes(item);
			list.add(vo);
		}
	}

	public List<ResComputeVO> getList() {
		return list;
	}
}
