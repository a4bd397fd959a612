/*
 * Parses one achievement tab from a map: three strings by String cast, and the figures list
 * through AchievementVO.decode. Being Serializable, it can be stored or passed whole. Only data
 * has a setter, so the chart script is the one part that can be replaced after parsing.
 */
package wa.android.yonyoucrm.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The data of one achievement tab, from a getTotalAchievements reply's "totalachievments": its
 * figures (achievementitems), the chart script (data) and chart type (type), and until when
 * (overtime, epoch seconds) it may be shown from the cache.
 */
public class TotalAchievements implements Serializable {

	private static final long serialVersionUID = 1L;

	private String overtime;

	private String type;

	private String data;

	/**
	 * The field starts as an empty list. setAttributes then replaces it with whatever
	 * AchievementVO.decode returns for the "achievementitems" value, even when that key is
	 * missing.
	 */
	private List<AchievementVO> achievementitems = new ArrayList<AchievementVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		overtime = (String) map.get("overtime");
		type = (String) map.get("type");
		data = (String) map.get("data");
		achievementitems = AchievementVO.decode((List) map.get("achievementitems"));
	}

	public String getOvertime() {
		return overtime;
	}

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<AchievementVO> getAchievementitems() {
		return achievementitems;
	}
}
