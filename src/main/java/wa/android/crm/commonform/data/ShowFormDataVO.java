/*
 * Decodes a detail reply into header groups, bodies and a few flags. It uses the package decoders
 * of HeaderVO and Body, so rows, cells and detail lines are all decoded in the same pass. The
 * setters allow the header, bodies, style or official mark to be replaced after decoding.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * A read-only form detail as a detail reply gives it ("showformdata" / "objectdetail"): the
 * header groups, the bodies, the detail type, sub business type, row style and, for a customer,
 * whether it is a signed (official) one ({header: [HeaderVO], bodylist: [Body], detailtype,
 * subbnstype, style, misoffical ("Y"/"N")}).
 */
public class ShowFormDataVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<HeaderVO> header = new ArrayList<HeaderVO>();

	private List<Body> bodylist = new ArrayList<Body>();

	private String detailtype;

	private String subbnstype;

	private String style;

	private String misoffical;

	/**
	 * Every field is overwritten on each call, including any a setter changed before.
	 */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		header = HeaderVO.decode(MapValues.maps(map, "header"));
		bodylist = Body.decode(MapValues.maps(map, "bodylist"));
		detailtype = MapValues.str(map, "detailtype");
		subbnstype = MapValues.str(map, "subbnstype");
		style = MapValues.str(map, "style");
		// Kept as the reply's text; nothing here turns it into a boolean.
		misoffical = MapValues.str(map, "misoffical");
	}

	public List<HeaderVO> getHeader() {
		return header;
	}

	public void setHeader(List<HeaderVO> header) {
		this.header = header;
	}

	public List<Body> getBodylist() {
		return bodylist;
	}

	public void setBodylist(List<Body> bodylist) {
		this.bodylist = bodylist;
	}

	public String getDetailtype() {
		return detailtype;
	}

	public String getSubbnstype() {
		return subbnstype;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getMisoffical() {
		return misoffical;
	}

	public void setMisoffical(String misoffical) {
		this.misoffical = misoffical;
	}
}
