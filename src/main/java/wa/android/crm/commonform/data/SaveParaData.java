/*
 * A plain serializable holder for a form's save settings. Every field is set and read through
 * accessors, nothing is decoded from a reply map, and all fields start null.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.List;

import wa.android.libs.commonform.data.FunInfoVO;

/**
 * What a form screen keeps for its save request: the save action, client id, main object id,
 * submit type ("1" new, "2" edit) and the function list sent as "mainfuninfo".
 */
public class SaveParaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String actiontype;

	private String clientid;

	private String mainid;

	private String submittype;

	/**
	 * The function entries as a list of FunInfoVO; null until set.
	 */
	private List<FunInfoVO> mainfuninfo;

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getMainid() {
		return mainid;
	}

	public void setMainid(String mainid) {
		this.mainid = mainid;
	}

	public String getSubmittype() {
		return submittype;
	}

	/**
	 * Stored as given; nothing here checks the value against "1" or "2".
	 */
	public void setSubmittype(String submittype) {
		this.submittype = submittype;
	}

	public List<FunInfoVO> getMainfuninfo() {
		return mainfuninfo;
	}

	public void setMainfuninfo(List<FunInfoVO> mainfuninfo) {
		this.mainfuninfo = mainfuninfo;
	}
}
