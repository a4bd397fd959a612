/*
 * Parses a reply map into a list of ActionVO, one per map in "actionlist", and keeps the map's
 * "type" string. OrderDetailActivity filters that list for its title button.
 */
package wa.android.crm.agentorder.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The actions offered on an object: the reply map's "actionlist" list of {actionname, type}, and
 * the map's "type" (the action that asked, where the provider sets it).
 */
public class ActionListVO {

	private String type;

	private List<ActionVO> actionVOs = new ArrayList<ActionVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		type = (String) map.get("type");
		// Each call replaces the list, so parsing twice never doubles the actions; a missing
		// "actionlist" leaves it empty, not null.
		actionVOs = new ArrayList<ActionVO>();
		List list = (List) map.get("actionlist");
		if (list != null) {
			for (Object o : list) {
				ActionVO vo = new ActionVO();
				vo.setAttributes((Map) o);
				actionVOs.add(vo);
			}
		}
	}

	public String getType() {
		return type;
	}

	public List<ActionVO> getActionVOs() {
		return actionVOs;
	}
}
