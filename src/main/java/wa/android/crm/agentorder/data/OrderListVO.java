/*
 * Parses a reply map's "order" list into OrderVO rows, each built from its own map, in the list's
 * order.
 */
package wa.android.crm.agentorder.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of the sales-order list: the reply map's "order" list of rows.
 */
public class OrderListVO {

	private List<OrderVO> orderlist = new ArrayList<OrderVO>();

	@SuppressWarnings("rawtypes")
	public void setAttribute(Map map) {
		orderlist = new ArrayList<OrderVO>();
		// A null map and a missing "order" key both give an empty list rather than null.
		List list = map == null ? null : (List) map.get("order");
		if (list != null) {
			for (Object o : list) {
				OrderVO vo = new OrderVO();
				vo.setAttributes((Map) o);
				orderlist.add(vo);
			}
		}
	}

	public List<OrderVO> getOrderlist() {
		return orderlist;
	}
}
