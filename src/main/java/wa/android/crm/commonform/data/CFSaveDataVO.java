/*
 * Collects the data for saving a common form (client id, submit type, main id, GPS fixes, function
 * info, header fields and body rows) and turns it into a WAReqActionVO request. Callers fill it
 * through the constructor, the setters, addGPSInfo and addBodyRow, then call toWAParameter or
 * toWAParameter1. Both builders add the clientid and mainid values and the GPS and function-info
 * groups, and both end with the savecflist group from toSaveCFList. Building a request clears each
 * GPS address once it is sent, so a second build of the same object omits any address not set
 * again.
 */
package wa.android.crm.commonform.data;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.libs.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;

public class CFSaveDataVO {
	public CFSaveDataVO() {
		
	}

	/**
	 * Replaces the default empty GPS list with gpsinfo. Passing null drops the gpslocation group
	 * from requests and makes addGPSInfo throw.
	 */
	public CFSaveDataVO(String clientid, String submittype, String mainid, List<GpsInfoVO> gpsinfo, List<FunInfoVO> funInfoVOs) {
		super();
		this.clientid = clientid;
		this.submittype = submittype;
		this.mainid = mainid;
		this.gpslocation = gpsinfo;
		this.mainfuninfo = funInfoVOs;
	}

	private String clientid;
	private String submittype;
	private String mainid;
	/**
	 * Starts as an empty list so addGPSInfo can append without setup. The constructor or
	 * setGpslocation may replace it.
	 */
	private List<GpsInfoVO> gpslocation = new ArrayList<GpsInfoVO> ();
	private List<FunInfoVO> mainfuninfo;
	/**
	 * Header fields. While null, toSaveCFList sends an empty hsaveitemlist.
	 */
	private List<AbsFieldValue> hSaveItemList = null;
	/**
	 * Created up front so addBodyRow works at once. If this is set to null, toSaveCFList leaves
	 * out bsavelist and addBodyRow throws.
	 */
	private CFSaveBodyDataVO bSaveItemList = new CFSaveBodyDataVO();
	/**
	 * Action name that toWAParameter passes to createCommonActionVO, so set it before that call.
	 * toWAParameter1 takes its own action type instead.
	 */
	private String actionType;
	
	/**
	 * When non-null, it is sent as the id field of the main function info by both request
	 * builders.
	 */
	private String nextId;
	

	/**
	 * mode picks the isSaveDataFource parameter. 0 sends N, 1 sends Y, and any other value sends
	 * no paramitem group.
	 */
	public WAReqActionVO toWAParameter(int mode){
		WAReqActionVO ret=WAReqActionVO.createCommonActionVO(actionType);
		
		ret.addPar("clientid",clientid);
		ret.addPar("submittype",submittype);
		ret.addPar("mainid",mainid);
		if(gpslocation != null) {
			WAParValueList pmainfuninfolist = new WAParValueList();
			// A single value object is shared by every GPS entry, so the gpslocation group always
			// holds exactly one item, even when there are several fixes.
			WAParValueVO pmainfuninfo = new WAParValueVO();
			
			for (GpsInfoVO gps : gpslocation) {
				pmainfuninfo.addField("helevation",gps.getHelevation());
				pmainfuninfo.addField("wlatitude",gps.getWlatitude());
				pmainfuninfo.addField("jlongitude",gps.getJlongitude());
				if(gps.getAddress() != null){
					pmainfuninfo.addField("address",gps.getAddress());
					// The address is cleared after it is added, so a later build of this object
					// sends no address for this fix.
					gps.setAddress(null);
				}
			}
			
			pmainfuninfolist.addItem(pmainfuninfo);
			WAParameterExt pfuninfolist = WAParameterExt.newWAParameterGroup("gpslocation",pmainfuninfolist);
			ret.addPar(pfuninfolist);
		}
		
		if(mainfuninfo != null) {
			WAParValueList pmainfuninfolist = new WAParValueList();
			// As with GPS, all function-info entries write into one value object that forms a
			// one-item group.
			WAParValueVO pmainfuninfo = new WAParValueVO();
			
			for (FunInfoVO funInfo : mainfuninfo) {
				pmainfuninfo.addField("orgid", funInfo.getOrgid());
				pmainfuninfo.addField("funcode", funInfo.getFuncode());
				if(nextId != null)
					pmainfuninfo.addField("id", nextId);
				pmainfuninfo.addField("bnstype", funInfo.getBnstype());
				pmainfuninfo.addField("subbnstype", funInfo.getSubbnstype());
				pmainfuninfo.addField("winid", funInfo.getWinid());
			}
			
			pmainfuninfolist.addItem(pmainfuninfo);
			WAParameterExt pfuninfolist = WAParameterExt.newWAParameterGroup("mainfuninfo",pmainfuninfolist);
			ret.addPar(pfuninfolist);
		}
			
        if(mode==0){
        	WAParValueList paraList=new WAParValueList();
			WAParValueVO   paraInfo=new WAParValueVO();
			paraInfo.addField("paramid", "isSaveDataFource");
			paraInfo.addField("paramvalue", "N");
		    paraList.addItem(paraInfo);		
			WAParameterExt paranfolist=WAParameterExt.newWAParameterGroup("paramitem",paraList);	
			ret.addPar(paranfolist);		    
		}else if(mode==1){
    		WAParValueList paraList=new WAParValueList();
			WAParValueVO   paraInfo=new WAParValueVO();
			paraInfo.addField("paramid", "isSaveDataFource");
			paraInfo.addField("paramvalue", "Y");
		    paraList.addItem(paraInfo);		
			WAParameterExt paranfolist=WAParameterExt.newWAParameterGroup("paramitem",paraList);	
			ret.addPar(paranfolist);
    	}
		
		// The form data is always added last, after the optional parameter groups.
		WAParameterExt cfList = toSaveCFList();
		ret.addPar(cfList);
		return ret;
	}
	
	/**
	 * Wraps one value object in a savecflist group. It holds hsaveitemlist, with each header field
	 * keyed by its key, and also bsavelist when a body object exists.
	 */
	public WAParameterExt toSaveCFList() {
		WAParValueList saveCFList = new WAParValueList();
		WAParValueVO saveCFVO = new WAParValueVO();

		WAParValueVO headItemListVO = new WAParValueVO();
		
		if (hSaveItemList != null) {
			for (AbsFieldValue field : hSaveItemList) {
				// Null entries are skipped rather than sent.
				if(field != null) {
					WAParValueVO fieldPar = field.toWAParameter();
					headItemListVO.addField(field.key, fieldPar);
				}
			}
		}
		// Added even when no header fields were set, in which case it is an empty value object.
		saveCFVO.addField("hsaveitemlist", headItemListVO);

		
		WAParValueList bodyList = new WAParValueList();
		
		if (bSaveItemList != null) {
			WAParValueVO bodyCFData = bSaveItemList.toWAParameter();
			bodyList.addItem(bodyCFData);
			saveCFVO.addField("bsavelist", bodyList);
		}
		
		
		saveCFList.addItem(saveCFVO);
		
		WAParameterExt cfList = WAParameterExt.newWAParameterGroup("savecflist", saveCFList);
		
		return cfList;
	}

			
	public CFSaveBodyDataVO getbSaveItemList() {
		return bSaveItemList;
	}

	public void setbSaveItemList(CFSaveBodyDataVO bSaveItemList) {
		this.bSaveItemList = bSaveItemList;
	}

	public void setHeaderItemList(List<AbsFieldValue> fieldList) {
		this.hSaveItemList = fieldList;
	}
	

	/**
	 * Delegates to the body object, so bSaveItemList must be non-null.
	 */
	public void addBodyRow(List<AbsFieldValue> row,String tableCode, String actiondesc) {
		this.bSaveItemList.addBodyRow(row,tableCode,actiondesc);
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getSubmittype() {
		return submittype;
	}

	public void setSubmittype(String submittype) {
		this.submittype = submittype;
	}

	public String getMainid() {
		return mainid;
	}

	public void setMainid(String mainid) {
		this.mainid = mainid;
	}

	public List<GpsInfoVO> getGpslocation() {
		return gpslocation;
	}

	public void setGpslocation(List<GpsInfoVO> location) {
		this.gpslocation = location;
	}

	public List<FunInfoVO> getMainfuninfo() {
		return mainfuninfo;
	}

	public void setMainfuninfo(List<FunInfoVO> mainfuninfo) {
		this.mainfuninfo = mainfuninfo;
	}

	public List<AbsFieldValue> gethSaveItemList() {
		return hSaveItemList;
	}

	public void sethSaveItemList(List<AbsFieldValue> hSaveItemList) {
		this.hSaveItemList = hSaveItemList;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}	
	
	/**
	 * Requires gpslocation to be non-null. After the constructor or setter replaces it, appends go
	 * into the list the caller supplied.
	 */
	public void addGPSInfo(GpsInfoVO info){
		gpslocation.add(info);
	}
	
	/**
	 * 构建带关联功能信息的请求入参
	 * @param clicksubtype 关联类型（relatetype）
	 * @param actionType 请求动作类型
	 * @return
	 */
	public WAReqActionVO toWAParameter1(String clicksubtype, String actionType){
		// Differs from toWAParameter in three ways: it sends relatetype instead of submittype,
		// adds no isSaveDataFource parameter, and names the function-info group funinfo.
		WAReqActionVO ret = WAReqActionVO.createCommonActionVO(actionType);
		
		ret.addPar("clientid",clientid);
		ret.addPar("relatetype",clicksubtype);
		ret.addPar("mainid",mainid);
		if(gpslocation != null) {
			WAParValueList pmainfuninfolist = new WAParValueList();
			WAParValueVO pmainfuninfo = new WAParValueVO();
			
			for (GpsInfoVO gps : gpslocation) {
				pmainfuninfo.addField("helevation",gps.getHelevation());
				pmainfuninfo.addField("wlatitude",gps.getWlatitude());
				pmainfuninfo.addField("jlongitude",gps.getJlongitude());
				if(gps.getAddress() != null){
					pmainfuninfo.addField("address",gps.getAddress());
					gps.setAddress(null);
				}
			}
			
			pmainfuninfolist.addItem(pmainfuninfo);
			WAParameterExt pfuninfolist = WAParameterExt.newWAParameterGroup("gpslocation",pmainfuninfolist);
			ret.addPar(pfuninfolist);
		}
		
		if(mainfuninfo != null) {
			WAParValueList pmainfuninfolist = new WAParValueList();
			WAParValueVO pmainfuninfo = new WAParValueVO();
			
			for (FunInfoVO funInfo : mainfuninfo) {
				pmainfuninfo.addField("orgid", funInfo.getOrgid());
				if(nextId != null)
					pmainfuninfo.addField("id", nextId);
				pmainfuninfo.addField("funcode", funInfo.getFuncode());
				pmainfuninfo.addField("bnstype", funInfo.getBnstype());
				pmainfuninfo.addField("subbnstype", funInfo.getSubbnstype());
				pmainfuninfo.addField("winid", funInfo.getWinid());
				
				// The related function info is nested as a one-item list under the main entry's
				// funinfo field. A null object id is sent as an empty string.
				if(funInfo.getRelatedFuninfo() != null) {
					WAParValueVO relatedfuninfo = new WAParValueVO();
					relatedfuninfo.addField("orgid", funInfo.getRelatedFuninfo().getOrgid());
					relatedfuninfo.addField("funcode", funInfo.getRelatedFuninfo().getFuncode());
					relatedfuninfo.addField("bnstype", funInfo.getRelatedFuninfo().getBnstype());
					relatedfuninfo.addField("subbnstype", funInfo.getRelatedFuninfo().getSubbnstype());
					relatedfuninfo.addField("winid", funInfo.getRelatedFuninfo().getWinid());
					relatedfuninfo.addField("id", funInfo.getRelatedFuninfo().getObjId() == null ? "" : funInfo.getRelatedFuninfo().getObjId());
				
					WAParValueList relatedfuninfolist = new WAParValueList();
					relatedfuninfolist.addItem(relatedfuninfo);
					pmainfuninfo.addField("funinfo", relatedfuninfolist);
				}
				
			}
			
			pmainfuninfolist.addItem(pmainfuninfo);
			WAParameterExt pfuninfolist = WAParameterExt.newWAParameterGroup("funinfo",pmainfuninfolist);
			ret.addPar(pfuninfolist);
		}
		
		WAParameterExt cfList = toSaveCFList();
		ret.addPar(cfList);
		return ret;
		
	}

	public String getNextId() {
		return nextId;
	}

	public void setNextId(String nextId) {
		this.nextId = nextId;
	}
	
}
