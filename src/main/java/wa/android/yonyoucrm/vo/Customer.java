/*
 * A plain bean with one getter and one setter per field and no logic, so whatever fills it decides
 * which fields are set, and absent values stay null. It is Serializable because the work plan
 * screens pass a WorkPlanVO holding these customers as a Serializable Intent extra.
 * EditPlanPresenter rebuilds a day's list from these objects, and WorkPlanAdapter prints them in
 * the week grid.
 */
package wa.android.yonyoucrm.vo;

import java.io.Serializable;
import java.util.List;

import wa.android.libs.commonform.data.ParamItem;

/**
 * A customer planned in a work plan (work plan "customerlist"), filled by Gson: the customer,
 * contact, assistant, the visit's purpose, aim, situation, strategy and problem, and the POPSA
 * flag.
 */
public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is passed to the customer picker as pk_value. The week grid shows it in place of the
	 * name when customername is null.
	 */
	private String customerid;

	/**
	 * The week grid prints this name in the day cell, one customer per line.
	 */
	private String customername;

	private String contactid;

	private String assitid;

	private String visitpurpose;

	private String visitaim;

	private String customersituation;

	private String visitstrategy;

	private String customerproblem;

	/**
	 * Kept as a plain string, and nothing in this class interprets its values.
	 */
	private String popsaflag;

	/**
	 * Extra parameters as ParamItem entries. The field stays null until set.
	 */
	private List<ParamItem> paramitemlist;

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getContactid() {
		return contactid;
	}

	public void setContactid(String contactid) {
		this.contactid = contactid;
	}

	public String getAssitid() {
		return assitid;
	}

	public void setAssitid(String assitid) {
		this.assitid = assitid;
	}

	public String getVisitpurpose() {
		return visitpurpose;
	}

	public void setVisitpurpose(String visitpurpose) {
		this.visitpurpose = visitpurpose;
	}

	public String getVisitaim() {
		return visitaim;
	}

	public void setVisitaim(String visitaim) {
		this.visitaim = visitaim;
	}

	public String getCustomersituation() {
		return customersituation;
	}

	public void setCustomersituation(String customersituation) {
		this.customersituation = customersituation;
	}

	public String getVisitstrategy() {
		return visitstrategy;
	}

	public void setVisitstrategy(String visitstrategy) {
		this.visitstrategy = visitstrategy;
	}

	public String getCustomerproblem() {
		return customerproblem;
	}

	public void setCustomerproblem(String customerproblem) {
		this.customerproblem = customerproblem;
	}

	public String getPopsaflag() {
		return popsaflag;
	}

	public void setPopsaflag(String popsaflag) {
		this.popsaflag = popsaflag;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public void setParamitemlist(List<ParamItem> paramitemlist) {
		this.paramitemlist = paramitemlist;
	}
}
