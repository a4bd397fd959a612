/*
 * Identifies a function for requests and builds its request parameter. getFunInfoVO copies a
 * FuncVO's name, code, types and window and takes the org from Constants; getParams turns org,
 * code, types and window into a single-item group under the caller's name. The object id, template
 * type, name and related function are carried along for callers but never go into getParams.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;

import android.content.Context;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.libs.commonform.util.Constants;

/**
 * The function a request is made for (org, function code, business type, window), and the
 * object it is about; every request sends it as its "funinfo" group.
 */
public class FunInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orgid;

	private String funcode;

	private String bnstype;

	private String subbnstype;

	private String winid;

	private String name;

	private String objId;

	private String templateType;

	/**
	 * CFSaveDataRequester.requestCForm sets this on the main function it builds; getParams leaves
	 * it out.
	 */
	private FunInfoVO relatedFuninfo;

	/** The function of a FuncVO, in the current org. */
	public static FunInfoVO getFunInfoVO(FuncVO func, Context context) {
		// objId, templateType and the related function of the result are left null.
		FunInfoVO vo = new FunInfoVO();
		vo.setName(func.getName());
		vo.setFuncode(func.getCode());
		vo.setBnstype(func.getBnstype());
		vo.setSubbnstype(func.getSubbnstype());
		vo.setWinid(func.getwInid());
		vo.setOrgid(Constants.getOrgId(context));
		return vo;
	}

	/** A group parameter with this function as its one item. */
	public WAParameterExt getParams(String name) {
		WAParValueVO vo = new WAParValueVO();
		// These four are always added, even when null; only subbnstype is left out when null.
		vo.addField("orgid", orgid);
		vo.addField("funcode", funcode);
		vo.addField("bnstype", bnstype);
		vo.addField("winid", winid);
		if (subbnstype != null) {
			vo.addField("subbnstype", subbnstype);
		}
		WAParValueList list = new WAParValueList();
		list.addItem(vo);
		// A new group on each call; the name chosen by the caller is the key the group is sent
		// under.
		return WAParameterExt.newWAParameterGroup(name, list);
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getFuncode() {
		return funcode;
	}

	public void setFuncode(String funcode) {
		this.funcode = funcode;
	}

	public String getBnstype() {
		return bnstype;
	}

	public void setBnstype(String bnstype) {
		this.bnstype = bnstype;
	}

	public String getSubbnstype() {
		return subbnstype;
	}

	public void setSubbnstype(String subbnstype) {
		this.subbnstype = subbnstype;
	}

	public String getWinid() {
		return winid;
	}

	public void setWinid(String winid) {
		this.winid = winid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	/** The same as setObjId. */
	public void setId(String id) {
		this.objId = id;
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	/** The same as setTemplateType. */
	public void setType(String type) {
		this.templateType = type;
	}

	public FunInfoVO getRelatedFuninfo() {
		return relatedFuninfo;
	}

	public void setRelatedFuninfo(FunInfoVO relatedFuninfo) {
		this.relatedFuninfo = relatedFuninfo;
	}
}
