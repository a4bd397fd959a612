/*
 * Turns one ranking row map into four strings through text(), so every field is non-null after
 * setAttributes.
 */
package wa.android.yonyoucrm.vo;

import java.util.HashMap;

/**
 * One row of the visit ranking (getVisitRankList "rankdatalist"): place, person, department and
 * number of visits.
 */
public class RankDataVO {

	private String rankno;

	private String personname;

	private String deptname;

	private String visitnum;

	/** Reads the reply keys rankno, personname, deptname and visitnum. */
	@SuppressWarnings("rawtypes")
	public void setAttributes(HashMap map) {
		rankno = text(map.get("rankno"));
		personname = text(map.get("personname"));
		deptname = text(map.get("deptname"));
		visitnum = text(map.get("visitnum"));
	}

	/**
	 * Null becomes "" and any other value becomes its toString. So a number such as 12 in the map
	 * becomes "12" instead of failing a String cast.
	 */
	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	public String getRankno() {
		return rankno;
	}

	public String getPersonname() {
		return personname;
	}

	public String getDeptname() {
		return deptname;
	}

	public String getVisitnum() {
		return visitnum;
	}
}
