/*
 * Pairs a day's visit list with a parameter list. Both start null and are set only through the
 * setters or from outside. Unlike SubEventListVO, the day's counters are not separate fields here
 * but entries of paramitemlist.
 */
package wa.android.yonyoucrm.vo;

import java.util.List;

import wa.android.libs.commonform.data.ParamItem;

/**
 * A day's own visits (getCustomerVisitList "eventlist"): the events and the day's counters and
 * flags as parameters (totalnum, donenum, undonenum, visittotalnum, visitdonenum, isbnstype).
 */
public class EventListVO {

	private List<CustomerVisitVO> dayeventlist;

	private List<ParamItem> paramitemlist;

	public List<CustomerVisitVO> getDayeventlist() {
		return dayeventlist;
	}

	public void setDayeventlist(List<CustomerVisitVO> dayeventlist) {
		this.dayeventlist = dayeventlist;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public void setParamitemlist(List<ParamItem> paramitemlist) {
		this.paramitemlist = paramitemlist;
	}
}
