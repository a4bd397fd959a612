/*
 * Represents one line of a form as a position string plus the ElementDataVO fields in it.
 * createBodyLineVO builds a line from a body template by copying each template field and stamping
 * the line's position on every copy, so a line never shares ElementDataVO instances with the
 * template or with other lines. The two lookups then scan the line's fields by item key, in list
 * order. The archive is only set from outside and is not read here.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of a form (the header line or a body line): its position ("1" header, "2" and the
 * line number for a body line), its fields and, for an order line, the material picked for it.
 */
public class BodyLineVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * createBodyLineVO stamps this same string on every field copy; a later setPosition changes
	 * only the line, not its fields.
	 */
	private String position;

	private List<ElementDataVO> listElements = new ArrayList<ElementDataVO>();

	private ArchiveVO archive;

	public BodyLineVO() {
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to that list show in the line.
	 */
	public BodyLineVO(String position, List<ElementDataVO> listElements) {
		this.position = position;
		this.listElements = listElements;
	}

	/** A new line of the body's fields (copies, each at the line's position). */
	public static BodyLineVO createBodyLineVO(ElementGroupVO4Body body, String position) {
		BodyLineVO line = new BodyLineVO();
		line.position = position;
		// A null body or a body with a null element list gives a line with no fields instead of
		// failing.
		if (body != null && body.getElements() != null) {
			for (ElementDataVO element : body.getElements()) {
				// Each line needs its own copy: setting the position on a shared template element
				// would move it for every line built from that body.
				ElementDataVO copy = element.copy();
				copy.setPosition(position);
				line.listElements.add(copy);
			}
		}
		return line;
	}

	/** The first field with this key; null if none. */
	public ElementDataVO findElementDataByKey(String key) {
		for (ElementDataVO element : listElements) {
			// A null key matches nothing, so the result is null; when keys repeat, the first field
			// in list order wins.
			if (key != null && key.equals(element.getItemKey())) {
				return element;
			}
		}
		return null;
	}

	/** Every field with this key (empty if none). */
	public List<ElementDataVO> findElementDatasByKey(String key) {
		List<ElementDataVO> list = new ArrayList<ElementDataVO>();
		for (ElementDataVO element : listElements) {
			// Keeps list order; a null key always gives an empty list.
			if (key != null && key.equals(element.getItemKey())) {
				list.add(element);
			}
		}
		return list;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public List<ElementDataVO> getListElements() {
		return listElements;
	}

	public void setArchive(ArchiveVO archive) {
		this.archive = archive;
	}
}
