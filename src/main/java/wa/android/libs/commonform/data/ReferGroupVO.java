/*
 * Groups a refer field's picked records under the refer's name. The constructor keeps the given
 * list itself, so the initializer's empty list is always replaced, and a null argument stays null.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The records picked in one refer field of a form (groupname: the refer, referlist: the picks),
 * kept as the field's pick history.
 */
public class ReferGroupVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupname;

	private List<ArchiveVO> referlist = new ArrayList<ArchiveVO>();

	public ReferGroupVO(String groupname, List<ArchiveVO> referlist) {
		this.groupname = groupname;
		this.referlist = referlist;
	}

	public String getGroupname() {
		return groupname;
	}

	public List<ArchiveVO> getReferlist() {
		return referlist;
	}
}
