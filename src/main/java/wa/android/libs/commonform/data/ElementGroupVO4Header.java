/*
 * Decodes a named header group and gives every field position "1" while reading it, so header
 * fields need no later stamping.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A group of header fields of a form template ({groupname, elements: [ElementDataVO]}); its
 * fields have position "1".
 */
public class ElementGroupVO4Header implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupname;

	private List<ElementDataVO> elements = new ArrayList<ElementDataVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		groupname = MapValues.str(map, "groupname");
		// Built fresh on each call; because getElements hands out this same list, fields that
		// callers added are lost on a later decode.
		elements = new ArrayList<ElementDataVO>();
		for (Map item : MapValues.maps(map, "elements")) {
			ElementDataVO vo = new ElementDataVO();
			vo.setAttributes(item);
			vo.setPosition("1");
			elements.add(vo);
		}
	}

	public String getGroupname() {
		return groupname;
	}

	/** The list itself (callers add hidden fields to it). */
	public List<ElementDataVO> getElements() {
		return elements;
	}
}
