/*
 * Holds one subordinate's visit as read-only strings plus parameter and action lists. With no
 * setters, its fields are filled from outside the class, and any value that is absent stays null.
 * visittype and eventstatus share their names with the CustomerVisitVO fields.
 */
package wa.android.yonyoucrm.vo;

import java.util.List;

import wa.android.crm.agentorder.data.ActionVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * One visit of a subordinate, filled by Gson from the "dayevent" maps of getSubVisitList:
 * customer, visitor, level, state, address, progress and schedule actions.
 */
public class SubVisitVO {

	private String eventid;

	private String customername;

	private String visitorinfo;

	private String level;

	private String status;

	private String address;

	/**
	 * ischanged and processflag are strings, not booleans, and nothing in this class interprets
	 * them.
	 */
	private String ischanged;

	private String processflag;

	private String paramvalue;

	private String visittype;

	private String eventstatus;

	private List<ParamItem> paramitemlist;

	private List<ActionVO> scheactionlist;

	public String getEventid() {
		return eventid;
	}

	public String getCustomername() {
		return customername;
	}

	public String getVisitorinfo() {
		return visitorinfo;
	}

	public String getLevel() {
		return level;
	}

	public String getStatus() {
		return status;
	}

	public String getAddress() {
		return address;
	}

	public String getIschanged() {
		return ischanged;
	}

	public String getProcessflag() {
		return processflag;
	}

	public String getParamvalue() {
		return paramvalue;
	}

	public String getVisittype() {
		return visittype;
	}

	public String getEventstatus() {
		return eventstatus;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public List<ActionVO> getScheactionlist() {
		return scheactionlist;
	}
}
