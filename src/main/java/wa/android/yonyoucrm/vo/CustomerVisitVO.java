/*
 * Holds one visit event: its identifiers, the customer and business state, timing and status
 * strings, and nested lists of GPS points, parameters, work items and schedule actions. Most
 * fields have only getters, so they are filled from outside the class. lastvisittime, visittype,
 * eventstatus and gpsinfo also have setters and can change after filling. Unlike the Serializable
 * VOs, it does not implement Serializable, so it cannot be put into an Intent as a Serializable
 * extra.
 */
package wa.android.yonyoucrm.vo;

import java.util.List;

import wa.android.crm.agentorder.data.ActionVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * One visit event of a day (a customer to visit), filled by Gson from the "dayevent" maps of
 * getCustomerVisitList: customer, state, address, work items and schedule actions.
 */
public class CustomerVisitVO {

	private String eventid;

	private String customerid;

	private String customername;

	private String businessid;

	private String businessstate;

	private String lastvisittime;

	private String visittype;

	private String eventstatus;

	private String vofficephone;

	/**
	 * A list of positions, not a single point. It stays null until filled.
	 */
	private List<GpsInfoVO> gpsinfo;

	private List<ParamItem> paramitemlist;

	/**
	 * Each WorkItemVO is one work item of this visit. The field stays null, not empty, when
	 * nothing fills it.
	 */
	private List<WorkItemVO> workitem;

	private List<ActionVO> scheactionlist;

	public String getEventid() {
		return eventid;
	}

	public String getCustomerid() {
		return customerid;
	}

	public String getCustomername() {
		return customername;
	}

	public String getBusinessid() {
		return businessid;
	}

	public String getBusinessstate() {
		return businessstate;
	}

	public String getLastvisittime() {
		return lastvisittime;
	}

	public void setLastvisittime(String lastvisittime) {
		this.lastvisittime = lastvisittime;
	}

	public String getVisittype() {
		return visittype;
	}

	public void setVisittype(String visittype) {
		this.visittype = visittype;
	}

	public String getEventstatus() {
		return eventstatus;
	}

	public void setEventstatus(String eventstatus) {
		this.eventstatus = eventstatus;
	}

	public String getVofficephone() {
		return vofficephone;
	}

	public List<GpsInfoVO> getGpsinfo() {
		return gpsinfo;
	}

	public void setGpsinfo(List<GpsInfoVO> gpsinfo) {
		this.gpsinfo = gpsinfo;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public List<WorkItemVO> getWorkitem() {
		return workitem;
	}

	public List<ActionVO> getScheactionlist() {
		return scheactionlist;
	}
}
