/*
 * Offers two requests over one component, a form submit and a record delete, and reports either to
 * the Handler. submit fills the CFSaveDataVO with the record id, client, position and function
 * before sending it with mode 0, while delete builds its own action. Both set deleting, which
 * onRequested reads to decide how to treat a flag 0 reply and which success code to send. The
 * field belongs to the instance, so it reflects whichever call was made last.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;

/**
 * Saves a form of the visit screens, or deletes its record.
 *
 * Save: the form's values (CFSaveDataVO) under the given action, with clientid, submittype "1",
 * mainid = the record's id, the position and the function ("mainfuninfo"). Reply: 2
 * {"saveformdata": SaveCFVOSuc}.
 * Delete: id, clientid, objecttype, groups "gpslocation" and "funinfo". Reply: 119 {"delok": true}.
 * Failures: 4 {"exception"}, 5 {"flagexception"}, -10 on a transport failure.
 */
public class SaveProvider extends WAVORequester {

	public static final int SAVE_OK = 2;
	public static final int DELETE_OK = 119;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * Sent as a one-element mainfuninfo list on submit and as the funinfo group on delete. When it
	 * is null, neither is added.
	 */
	private FunInfoVO funInfo;
	/**
	 * True from delete until the next submit. onRequested reads it when a reply arrives, so it
	 * reflects the most recent call.
	 */
	private boolean deleting;

	public SaveProvider(BaseActivity context, Handler handler, String compId, FunInfoVO funInfo) {
		super(context, handler, 100);
		if (compId != null) {
			this.compomentId = compId;
		}
		this.funInfo = funInfo;
	}

	public void submit(String actiontype, String id, String clientId, GpsInfoVO gps, CFSaveDataVO data) {
		deleting = false;
		// The caller's data object is changed in place before it builds its parameters.
		data.setActionType(actiontype);
		data.setClientid(clientId);
		data.setSubmittype("1");
		// A null id is sent as an empty mainid.
		data.setMainid(id == null ? "" : id);
		if (gps != null) {
			data.addGPSInfo(gps);
		}
		// Without a funInfo, the data object keeps whatever main function it already held.
		if (funInfo != null) {
			List<FunInfoVO> funs = new ArrayList<FunInfoVO>();
			funs.add(funInfo);
			data.setMainfuninfo(funs);
		}
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, compomentId,
				data.toWAParameter(0), this);
	}

	public void delete(String actiontype, String id, String clientId, GpsInfoVO gps) {
		// The short form sends an empty objecttype.
		delete(actiontype, id, clientId, gps, "");
	}

	public void delete(String actiontype, String id, String clientId, GpsInfoVO gps, String objtype) {
		deleting = true;
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actiontype);
		actionVO.addPar("id", id == null ? "" : id);
		actionVO.addPar("clientid", clientId == null ? "" : clientId);
		actionVO.addPar("objecttype", objtype == null ? "" : objtype);
		if (gps != null) {
			actionVO.addPar(gps.getParams("gpslocation"));
		}
		if (funInfo != null) {
			actionVO.addPar(funInfo.getParams("funinfo"));
		}
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, compomentId,
				actionVO, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO(compomentId).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO part = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flag = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			if (resVO != null && resVO.flag == 0) {
				// A successful delete needs no body. The reply content is not read, and only the
				// delok marker is stored.
				if (deleting) {
					dataMap.put("delok", Boolean.TRUE);
					continue;
				}
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					SaveCFVOSuc saved = new SaveCFVOSuc();
					saved.setAttributes((Map) data.get("saveformdata"));
					dataMap.put("saveformdata", saved);
				} catch (Exception e) {
					part.getMessageList().add(action.getActiontype() + " ");
					e.printStackTrace();
				}
			} else {
				// Any reply other than flag 0, or none at all, becomes a flag message with a
				// non-empty desc or the no-data text.
				flag.getFlagmessageList().add(resVO != null && resVO.desc != null && resVO.desc.length() > 0
						? resVO.desc : action.getActiontype() + context.getString(R.string.noDataReturn));
			}
		}
		// Any entry in the map means success. The message code follows deleting rather than which
		// key is present.
		if (!dataMap.isEmpty()) {
			handler.sendMessage(makeMessage(deleting ? DELETE_OK : SAVE_OK, dataMap));
		} else if (flag.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flag);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else {
			dataMap.put("exception", part);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
}
