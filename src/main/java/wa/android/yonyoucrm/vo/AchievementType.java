/*
 * Holds the board's tab list, decoded through AchievementVO.decode; a missing "achievement" key
 * yields an empty list.
 */
package wa.android.yonyoucrm.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tabs of the achievement board, from a getAchievements reply's "achievementtype"
 * ({"achievement": [{id, name, paramitemlist}]}).
 */
public class AchievementType {

	private List<AchievementVO> achievement = new ArrayList<AchievementVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		achievement = AchievementVO.decode((List) map.get("achievement"));
	}

	public List<AchievementVO> getAchievement() {
		return achievement;
	}
}
