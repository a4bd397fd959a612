/*
 * Reads the value found at one related path of a picked record, together with the pk/text pairs
 * that go with it. Each relatedstruct map becomes a RelatedStructVO.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The value at one related path of a picked record ({relatedpath, relatedvalue, relatedstruct:
 * [RelatedStructVO]}); the struct gives pk and text when the related field is a refer.
 */
public class RelatedValueVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String relatedpath;

	private String relatedvalue;

	private List<RelatedStructVO> relatedStruct = new ArrayList<RelatedStructVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		relatedpath = MapValues.str(map, "relatedpath");
		relatedvalue = MapValues.str(map, "relatedvalue");
		// Rebuilt on each call. A lone map yields one entry and a missing one yields an empty
		// list, so callers can test isEmpty without a null check.
		relatedStruct = new ArrayList<RelatedStructVO>();
		for (Map item : MapValues.maps(map, "relatedstruct")) {
			RelatedStructVO vo = new RelatedStructVO();
			vo.setAttributes(item);
			relatedStruct.add(vo);
		}
	}

	public String getRelatedpath() {
		return relatedpath;
	}

	public String getRelatedvalue() {
		return relatedvalue;
	}

	public List<RelatedStructVO> getRelatedStruct() {
		return relatedStruct;
	}
}
