/*
 * Reads a tree refer node from a reply map. toArchive converts it to a refer record by copying
 * only id, code and name; the depth and leaf flag stay with the node.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A node of a tree refer: {id, code, name, nodedepth, isleaf ("Y" for a leaf)}.
 */
public class TreeNodeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String code;

	private String name;

	private String nodedepth;

	private boolean leaf;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = MapValues.str(map, "id");
		code = MapValues.str(map, "code");
		name = MapValues.str(map, "name");
		nodedepth = MapValues.str(map, "nodedepth");
		// A node is a leaf only for "Y" or "true" in any letter case; a missing isleaf counts as
		// not a leaf.
		leaf = MapValues.bool(map, "isleaf", false);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNodedepth() {
		return nodedepth;
	}

	public boolean isLeaf() {
		return leaf;
	}

	/** The node as a refer record (id, code, name). */
	public ArchiveVO toArchive() {
		ArchiveVO vo = new ArchiveVO();
		vo.setId(id);
		vo.setCode(code);
		vo.setName(name);
		return vo;
	}
}
