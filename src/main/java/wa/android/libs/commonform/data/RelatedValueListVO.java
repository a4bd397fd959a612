/*
 * Reads the related values fetched for one refer field. Each map under relatedvaluelist becomes a
 * RelatedValueVO, in reply order.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The related values of one refer field's pick ({itemkey, relatedvaluelist: [RelatedValueVO]}).
 */
public class RelatedValueListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemkey;

	private List<RelatedValueVO> relatedvaluelist = new ArrayList<RelatedValueVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		itemkey = MapValues.str(map, "itemkey");
		// The list is rebuilt on each call. A missing or non-list entry gives an empty list rather
		// than null, and a single map counts as one item.
		relatedvaluelist = new ArrayList<RelatedValueVO>();
		for (Map item : MapValues.maps(map, "relatedvaluelist")) {
			RelatedValueVO vo = new RelatedValueVO();
			vo.setAttributes(item);
			relatedvaluelist.add(vo);
		}
	}

	public String getItemkey() {
		return itemkey;
	}

	public List<RelatedValueVO> getRelatedvaluelist() {
		return relatedvaluelist;
	}
}
