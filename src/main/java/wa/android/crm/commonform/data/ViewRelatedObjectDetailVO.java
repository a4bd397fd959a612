/*
 * Decodes one related record's detail with the same HeaderVO and Body decoders as a full detail.
 * It keeps only header, bodies and style, with no detail type or official mark.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * The detail of a related record that comes with its list ("reodetail" items: {header:
 * [HeaderVO], bodylist: [Body], style}), shown without a further request.
 */
public class ViewRelatedObjectDetailVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<HeaderVO> header = new ArrayList<HeaderVO>();

	private List<Body> bodylist = new ArrayList<Body>();

	private String style;

	/**
	 * All three fields are replaced on every call.
	 */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		header = HeaderVO.decode(MapValues.maps(map, "header"));
		bodylist = Body.decode(MapValues.maps(map, "bodylist"));
		style = MapValues.str(map, "style");
	}

	public List<HeaderVO> getHeader() {
		return header;
	}

	public List<Body> getBodylist() {
		return bodylist;
	}

	public String getStyle() {
		return style;
	}
}
