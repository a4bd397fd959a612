/*
 * Decodes one body of the template into its child document id and two independent ElementDataVO
 * lists, the line fields and the summary fields, both built by the same private decode helper.
 * Unlike the header group, no position is set here; createBodyLineVO stamps positions when it
 * copies the line fields into a real line. The setters let callers swap either list.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A body (child table) of a form template: its child document id, the fields of one line
 * and the fields of its summary line ({childdocid, elements: [ElementDataVO],
 * elementssummary: [ElementDataVO]}).
 */
public class ElementGroupVO4Body implements Serializable {

	private static final long serialVersionUID = 1L;

	private String childdocid;

	private List<ElementDataVO> elements = new ArrayList<ElementDataVO>();

	private List<ElementDataVO> elementsSummary = new ArrayList<ElementDataVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		childdocid = MapValues.str(map, "childdocid");
		// Both lists are replaced, so a second call never mixes old and new fields.
		elements = decode(MapValues.maps(map, "elements"));
		elementsSummary = decode(MapValues.maps(map, "elementssummary"));
	}

	@SuppressWarnings("rawtypes")
	private static List<ElementDataVO> decode(List<Map> maps) {
		List<ElementDataVO> list = new ArrayList<ElementDataVO>();
		for (Map item : maps) {
			ElementDataVO vo = new ElementDataVO();
			vo.setAttributes(item);
			list.add(vo);
		}
		return list;
	}

	public String getChilddocid() {
		return childdocid;
	}

	public void setChilddocid(String childdocid) {
		this.childdocid = childdocid;
	}

	public List<ElementDataVO> getElements() {
		return elements;
	}

	public void setElements(List<ElementDataVO> elements) {
		this.elements = elements;
	}

	public List<ElementDataVO> getElementsSummary() {
		return elementsSummary;
	}

	public void setElementsSummary(List<ElementDataVO> elementsSummary) {
		this.elementsSummary = elementsSummary;
	}
}
