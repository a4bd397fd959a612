/*
 * Decodes one group of a detail's header. Its id and name are kept as text, and its rows go
 * through RowVO's decoder, which also reads each row's detail lines.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * A titled group of header rows of a detail ({groupid, groupname, row: [RowVO]}).
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupid;

	private String groupname;

	private List<RowVO> row = new ArrayList<RowVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		groupid = MapValues.str(map, "groupid");
		groupname = MapValues.str(map, "groupname");
		// The rows are replaced on each call rather than added to.
		row = RowVO.decode(MapValues.maps(map, "row"));
	}

	public String getGroupid() {
		return groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public List<RowVO> getRow() {
		return row;
	}
}
