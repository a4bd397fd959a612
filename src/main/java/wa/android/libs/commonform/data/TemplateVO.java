/*
 * Builds a form template from a reply map in loadVO, which reads the key, the version, the bound
 * header group, the header groups and the bodies. The other lists start empty and are filled later
 * through their getters and setters. The getters return the live lists, so code that adds
 * init-data body lines or filters changes the template directly.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A form template as the template action returns it: its key and version for the cache
 * (templatepk, ts), the bound header fields (headerbound: a header group), the header groups
 * (headerlist) and the bodies (bodylist). The init data adds body lines (linesBodyList), the
 * formulas and the refer filters.
 */
public class TemplateVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String templatepk;

	private String ts;

	private ElementGroupVO4Header headerbound;

	private List<ElementGroupVO4Header> headerList = new ArrayList<ElementGroupVO4Header>();

	private List<ElementGroupVO4Body> bodyList = new ArrayList<ElementGroupVO4Body>();

	private List<ElementGroupVO4Body> linesBodyList = new ArrayList<ElementGroupVO4Body>();

	private List<ResFomulaVO> fomulastruct = new ArrayList<ResFomulaVO>();

	private ArrayList<RelateFilterVO> relatedfilterlist = new ArrayList<RelateFilterVO>();

	/** The template of a reply map; null for a null map. */
	@SuppressWarnings("rawtypes")
	public static TemplateVO loadVO(Map map) {
		if (map == null) {
			return null;
		}
		TemplateVO vo = new TemplateVO();
		vo.templatepk = MapValues.str(map, "templatepk");
		vo.ts = MapValues.str(map, "ts");
		Map bound = MapValues.map(map, "headerbound");
		// A headerbound object always exists, even when the reply has none or a non-map value, so
		// getHeaderbound does not return null for a loaded template.
		vo.headerbound = new ElementGroupVO4Header();
		if (bound != null) {
			vo.headerbound.setAttributes(bound);
		}
		// A lone map counts as one group and non-map items are skipped, e.g. a headerlist of [{…},
		// "x"] gives one header group.
		for (Map item : MapValues.maps(map, "headerlist")) {
			ElementGroupVO4Header header = new ElementGroupVO4Header();
			header.setAttributes(item);
			vo.headerList.add(header);
		}
		for (Map item : MapValues.maps(map, "bodylist")) {
			ElementGroupVO4Body body = new ElementGroupVO4Body();
			body.setAttributes(item);
			vo.bodyList.add(body);
		}
		return vo;
	}

	/** A template with at least one header group. */
	public boolean isVaild() {
		// A template whose reply had no headerlist maps fails this test even if it has bodies.
		return headerList != null && !headerList.isEmpty();
	}

	public String getTemplatepk() {
		return templatepk;
	}

	public String getTs() {
		return ts;
	}

	public ElementGroupVO4Header getHeaderbound() {
		return headerbound;
	}

	public List<ElementGroupVO4Header> getHeaderList() {
		return headerList;
	}

	public List<ElementGroupVO4Body> getBodyList() {
		return bodyList;
	}

	/** The body lines the init data gives (the list itself, never null). */
	public List<ElementGroupVO4Body> getLinesBodyList() {
		return linesBodyList;
	}

	public void setFomulastruct(List<ResFomulaVO> fomulastruct) {
		this.fomulastruct = fomulastruct;
	}

	public ArrayList<RelateFilterVO> getRelatedfilterlist() {
		return relatedfilterlist;
	}

	/** Sets the list that getRelatedfilterlist returns. */
	public void setRelateFilter(ArrayList<RelateFilterVO> relatedfilterlist) {
		this.relatedfilterlist = relatedfilterlist;
	}
}
