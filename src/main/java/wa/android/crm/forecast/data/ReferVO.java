/*
 * Decodes id/name pairs for a forecast picker from a reply's list of maps.
 */
package wa.android.crm.forecast.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One choice of a forecast picker (a forecast period or a business unit): id and name.
 */
public class ReferVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Adapters and dialogs that label items with toString() show the name; it is null when the
		// map had no "name".
		return name;
	}

	/** One ReferVO per {id, name} map; null gives an empty list. */
	@SuppressWarnings("rawtypes")
	public static ArrayList<ReferVO> decode(List<?> list) {
		// Input order is kept; an element that is not a Map throws ClassCastException.
		ArrayList<ReferVO> out = new ArrayList<ReferVO>();
		if (list != null) {
			for (Object o : list) {
				Map map = (Map) o;
				ReferVO vo = new ReferVO();
				vo.id = (String) map.get("id");
				vo.name = (String) map.get("name");
				out.add(vo);
			}
		}
		return out;
	}
}
