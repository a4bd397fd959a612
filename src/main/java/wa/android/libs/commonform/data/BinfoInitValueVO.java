/*
 * Holds the child document id and the item initial values decoded from one map; before
 * setAttributes runs, the id is null and the list empty.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The initial values of the one line of a body ({childdocid, binitvaluelist: [ItemInitValueVO]}).
 */
public class BinfoInitValueVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String childdocid;

	private List<ItemInitValueVO> binitvaluelist = new ArrayList<ItemInitValueVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		childdocid = MapValues.str(map, "childdocid");
		// Replaces the default empty list with whatever ItemInitValueVO.decode builds from the
		// "binitvaluelist" maps.
		binitvaluelist = ItemInitValueVO.decode(MapValues.maps(map, "binitvaluelist"));
	}

	public String getChilddocid() {
		return childdocid;
	}

	public List<ItemInitValueVO> getBinitvaluelist() {
		return binitvaluelist;
	}
}
