/*
 * Decodes a related-object list reply into its records, the detail type and any details sent along
 * with the list. Records and details are decoded separately: nothing here pairs a record with its
 * detail or checks the detail type.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * A related-object list ("nomajorlist": {list: [NoMajorVO], detailtype, reodetail:
 * [ViewRelatedObjectDetailVO]}); with detail type "5" the details come along in reodetail.
 */
public class NoMajorList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<NoMajorVO> noMajorList = new ArrayList<NoMajorVO>();

	private String detailtype;

	private List<ViewRelatedObjectDetailVO> reodetail = new ArrayList<ViewRelatedObjectDetailVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// Each call rebuilds both lists, so earlier contents are dropped.
		noMajorList = new ArrayList<NoMajorVO>();
		for (Map item : MapValues.maps(map, "list")) {
			NoMajorVO vo = new NoMajorVO();
			vo.setAttributes(item);
			noMajorList.add(vo);
		}
		detailtype = MapValues.str(map, "detailtype");
		// The details are read for every detail type, not only when details are expected.
		reodetail = new ArrayList<ViewRelatedObjectDetailVO>();
		for (Map item : MapValues.maps(map, "reodetail")) {
			ViewRelatedObjectDetailVO vo = new ViewRelatedObjectDetailVO();
			vo.setAttributes(item);
			reodetail.add(vo);
		}
	}

	public List<NoMajorVO> getNoMajorList() {
		return noMajorList;
	}

	public String getDetailtype() {
		return detailtype;
	}

	public List<ViewRelatedObjectDetailVO> getReodetail() {
		return reodetail;
	}
}
