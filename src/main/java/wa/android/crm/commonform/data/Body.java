/*
 * Decodes one child table of a detail into its rows, using RowVO's decoder for each row map. The
 * package-level decode turns a list of body maps into Body objects.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * A body (child table) of a detail: its rows ({body: [RowVO]}).
 */
public class Body implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RowVO> body = new ArrayList<RowVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// The row list is replaced, not extended, on every call.
		body = RowVO.decode(MapValues.maps(map, "body"));
	}

	/** The bodies of a list of body maps. */
	@SuppressWarnings("rawtypes")
	static List<Body> decode(List<Map> maps) {
		// Makes one Body per input map, in input order; an empty input list gives an empty result.
		List<Body> list = new ArrayList<Body>();
		for (Map map : maps) {
			Body vo = new Body();
			vo.setAttributes(map);
			list.add(vo);
		}
		return list;
	}

	public List<RowVO> getBody() {
		return body;
	}
}
