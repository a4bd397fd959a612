/*
 * A serializable record filled from a reply map. decode turns a reply list into records, and
 * setAttributes copies the scalar fields and builds ParamItemVOs from "paramitemlist". The same
 * class serves both tabs and figures, so any field may be null.
 */
package wa.android.yonyoucrm.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.signin.data.ParamItemVO;

/**
 * An achievement: a tab of the achievement board (id, name, its parameters such as
 * personmultiselect) or one figure of a tab's data (name, value).
 */
public class AchievementVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String value;

	private List<ParamItemVO> paramitemlist;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
		// Only figures carry "value"; for a tab it is null.
		value = (String) map.get("value");
		List params = (List) map.get("paramitemlist");
		// Without "paramitemlist" the list stays null, not empty, so callers must check for null.
		if (params != null) {
			paramitemlist = new ArrayList<ParamItemVO>();
			for (Object item : params) {
				ParamItemVO param = new ParamItemVO();
				param.setAttributes((Map) item);
				paramitemlist.add(param);
			}
		}
	}

	/** Achievements from a reply list of maps; null gives an empty list. */
	@SuppressWarnings("rawtypes")
	static List<AchievementVO> decode(List list) {
		// Each list element must be a Map; a null list yields an empty list.
		List<AchievementVO> out = new ArrayList<AchievementVO>();
		if (list != null) {
			for (Object item : list) {
				AchievementVO vo = new AchievementVO();
				vo.setAttributes((Map) item);
				out.add(vo);
			}
		}
		return out;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<ParamItemVO> getParamitemlist() {
		return paramitemlist;
	}
}
