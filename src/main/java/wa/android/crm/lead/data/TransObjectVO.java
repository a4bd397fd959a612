/*
 * Holds the conversion targets of a lead as read from a reply; decode is the only place the fields
 * get values, since the class has no setters.
 */
package wa.android.crm.lead.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One kind of object a lead can be converted into (for example Customer, Contact,
 * BNSOportunity): its object type and shown name.
 */
public class TransObjectVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objecttype;

	private String name;

	public String getObjecttype() {
		return objecttype;
	}

	public String getName() {
		return name;
	}

	/** One TransObjectVO per {objecttype, name} map; null gives an empty list. */
	@SuppressWarnings("rawtypes")
	public static List<TransObjectVO> decode(List<?> list) {
		List<TransObjectVO> out = new ArrayList<TransObjectVO>();
		if (list != null) {
			// Every element must be a Map, or the cast throws ClassCastException; a missing key
			// leaves that field null, and the output keeps the input order.
			for (Object o : list) {
				Map map = (Map) o;
				TransObjectVO vo = new TransObjectVO();
				vo.objecttype = (String) map.get("objecttype");
				vo.name = (String) map.get("name");
				out.add(vo);
			}
		}
		return out;
	}
}
