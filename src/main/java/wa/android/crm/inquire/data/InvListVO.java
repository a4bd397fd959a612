/*
 * Turns one page of the list reply into InvVOs through InvVO.setAttributes, keeping the server's
 * order.
 */
package wa.android.crm.inquire.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of the inventory list: the reply map's "inv" list of materials.
 */
public class InvListVO {

	private List<InvVO> invlist = new ArrayList<InvVO>();

	@SuppressWarnings("unchecked")
	public void setAttributes(Map<String, Object> map) {
		// Replaced on each call; a reply without "inv" gives an empty page, which ends paging in
		// the list screen.
		invlist = new ArrayList<InvVO>();
		List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("inv");
		if (list != null) {
			for (Map<String, Object> m : list) {
				InvVO vo = new InvVO();
				vo.setAttributes(m);
				invlist.add(vo);
			}
		}
	}

	public List<InvVO> getInvlist() {
		return invlist;
	}
}
