/*
 * Describes one work item as strings plus a parameter list. The no-argument constructor leaves
 * everything null, to be filled from outside. The two-argument constructor sets only itemtype and
 * itemname. status and paramitemlist have setters, so an item's state and parameters can change
 * after filling.
 */
package wa.android.yonyoucrm.vo;

import java.util.List;

import wa.android.libs.commonform.data.ParamItem;

/**
 * One work item of a visit (sign in, visit record, form, order, link...), filled by Gson from the
 * visit list reply: type, status ("1" done, "2" expired, "-1" disabled), function and parameters.
 */
public class WorkItemVO {

	private String itemtype;

	/**
	 * status is a string code, so comparisons must use "1", "2" or "-1" as strings, not numbers.
	 */
	private String status;

	private String itemcode;

	private String itemname;

	private String bnstype;

	private String subbnstype;

	private String winid;

	private List<ParamItem> paramitemlist;

	public WorkItemVO() {
	}

	/** An item made on the client, such as the "extend" cell of the work-item grid. */
	public WorkItemVO(String itemtype, String itemname) {
		this.itemtype = itemtype;
		this.itemname = itemname;
	}

	public String getItemtype() {
		return itemtype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getItemcode() {
		return itemcode;
	}

	public String getItemname() {
		return itemname;
	}

	public String getBnstype() {
		return bnstype;
	}

	public String getSubbnstype() {
		return subbnstype;
	}

	public String getWinid() {
		return winid;
	}

	/** The same as getWinid. */
	public String getWind() {
		return winid;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public void setParamitemlist(List<ParamItem> paramitemlist) {
		this.paramitemlist = paramitemlist;
	}
}
