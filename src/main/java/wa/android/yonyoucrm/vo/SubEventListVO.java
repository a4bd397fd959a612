/*
 * Holds subordinates' visits as SubVisitVO entries together with a parameter list. Unlike
 * EventListVO, it keeps the total, done and undone counts as separate string fields. Everything
 * starts null and is set through the setters or from outside.
 */
package wa.android.yonyoucrm.vo;

import java.util.List;

import wa.android.libs.commonform.data.ParamItem;

/**
 * A page of subordinates' visits of a day (getSubVisitList "subeventlist") with the day's
 * counters.
 */
public class SubEventListVO {

	private List<SubVisitVO> dayeventlist;

	private List<ParamItem> paramitemlist;

	/**
	 * The counts stay strings that callers must parse. Nothing here checks that donenum plus
	 * undonenum equals totalnum.
	 */
	private String totalnum;

	private String donenum;

	private String undonenum;

	public List<SubVisitVO> getDayeventlist() {
		return dayeventlist;
	}

	public void setDayeventlist(List<SubVisitVO> dayeventlist) {
		this.dayeventlist = dayeventlist;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public void setParamitemlist(List<ParamItem> paramitemlist) {
		this.paramitemlist = paramitemlist;
	}

	public String getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(String totalnum) {
		this.totalnum = totalnum;
	}

	public String getDonenum() {
		return donenum;
	}

	public void setDonenum(String donenum) {
		this.donenum = donenum;
	}

	public String getUndonenum() {
		return undonenum;
	}

	public void setUndonenum(String undonenum) {
		this.undonenum = undonenum;
	}
}
