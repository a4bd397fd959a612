/*
 * Decodes one detail row: its style, its cells through ItemVO's decoder and, only when the reply
 * has a "child" value, the detail lines shown on the child detail screen. Group and Body use the
 * package-level decode here to turn row maps into rows.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * One row of a detail: its cells (item 0 the label, item 1 the value), its display style and,
 * for a body row, the name/value lines of its detail ({style, item: [ItemVO], child:
 * [ChildRowVO]}). A row without "child" has a null child list.
 */
public class RowVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String style;

	private List<ItemVO> item = new ArrayList<ItemVO>();

	/**
	 * Declared as a concrete ArrayList, which is Serializable, so the whole list can be passed as
	 * a serializable extra like the one the child detail screen reads.
	 */
	private ArrayList<ChildRowVO> child;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		style = MapValues.str(map, "style");
		item = ItemVO.decode(MapValues.maps(map, "item"));
		// Reset first, so re-decoding a row without "child" does not keep detail lines from an
		// earlier map.
		child = null;
		// Only a non-null "child" value creates a list. An absent key or an explicit null leaves
		// child null.
		if (map.get("child") != null) {
			child = new ArrayList<ChildRowVO>();
			for (Map c : MapValues.maps(map, "child")) {
				ChildRowVO vo = new ChildRowVO();
				vo.setAttributes(c);
				child.add(vo);
			}
		}
	}

	/** The rows of a list of row maps. */
	@SuppressWarnings("rawtypes")
	static List<RowVO> decode(List<Map> maps) {
		List<RowVO> rows = new ArrayList<RowVO>();
		for (Map map : maps) {
			RowVO vo = new RowVO();
			vo.setAttributes(map);
			rows.add(vo);
		}
		return rows;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public List<ItemVO> getItem() {
		return item;
	}

	public void setItem(List<ItemVO> item) {
		this.item = item;
	}

	/** An ArrayList, or null when the row has no detail lines. */
	public List<ChildRowVO> getChild() {
		return child;
	}
}
