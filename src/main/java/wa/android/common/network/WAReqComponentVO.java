/*
 * A component id and its actions in the order they were added. WARequestVO creates one per id and
 * appends to actionList.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of a request addressed to one server component.
 */
public class WAReqComponentVO {

	public String componentid;

	public List<WAReqActionVO> actionList = new ArrayList<WAReqActionVO>();

	public WAReqComponentVO(String componentid) {
		this.componentid = componentid;
	}
}
