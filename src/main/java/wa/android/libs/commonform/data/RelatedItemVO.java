/*
 * Reads, from a reply map, which field a refer pick fills and the path of the value in the picked
 * record. Entries are read with MapValues.str, so missing ones stay null and numbers become text.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A field filled from a refer field's pick: the key of the field to fill (relateditemkey) and the
 * path of the value in the picked record (relatedpathstring).
 */
public class RelatedItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String relatedItemKey;

	private String relatedPathString;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		relatedItemKey = MapValues.str(map, "relateditemkey");
		relatedPathString = MapValues.str(map, "relatedpathstring");
	}

	public String getRelatedItemKey() {
		return relatedItemKey;
	}

	public String getRelatedPathString() {
		return relatedPathString;
	}
}
