/*
 * Turns the batch related-values reply map into a list of RelatedValueListVO, one per entry of its
 * "list" array, each filling itself from its own map.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The related values of several refer fields, as the batch related-values reply gives them
 * ("batchrelatedvalue": {list: [RelatedValueListVO]}).
 */
public class BatchRelatedValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RelatedValueListVO> list = new ArrayList<RelatedValueListVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A fresh list on each call, so a second decode replaces the earlier entries instead of
		// adding to them.
		list = new ArrayList<RelatedValueListVO>();
		for (Map item : MapValues.maps(map, "list")) {
			RelatedValueListVO vo = new RelatedValueListVO();
			vo.setAttributes(item);
			list.add(vo);
		}
	}

	public List<RelatedValueListVO> getList() {
		return list;
	}
}
