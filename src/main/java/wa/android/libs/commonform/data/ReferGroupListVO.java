/*
 * Holds the pick-history groups of a form in a list that starts empty. The getter hands out the
 * live list and the setter replaces it.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The refer picks of a form, one group per refer field.
 */
public class ReferGroupListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ReferGroupVO> listgroup = new ArrayList<ReferGroupVO>();

	public List<ReferGroupVO> getListgroup() {
		return listgroup;
	}

	public void setListgroup(List<ReferGroupVO> listgroup) {
		this.listgroup = listgroup;
	}
}
