/*
 * Builds one getGpsInfo action from the object id, the object-type name and a funinfo group
 * holding every FunInfoVO, and sends it under component WA00054 with itself as listener. The reply
 * is then turned into a single handler message. Each action's reply is checked in turn: flag 0 is
 * parsed into a Location, any other flag or a missing reply adds an error text, and a parse
 * exception adds the action type. A location beats flag errors and flag errors beat parse errors,
 * so the screen receives at most one of 15, 16 or 17 per reply.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.Location;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

/**
 * Fetches the recorded position of one object (action "getGpsInfo"): message 15 with
 * {"location": Location}, 16 with {"exception"}, 17 with {"flagexception"}, -10 on a transport
 * failure.
 */
public class GetGpsInfolProvider extends WAVORequester {

	public final int OK = 15;

	public final int PART_ACTION_FAILED = 16;

	public final int FLAG_PART_ACTION_FAILED = 17;

	/**
	 * The raw code "1" to "5" as the screen passes it; it is turned into a server name on each
	 * request.
	 */
	private String objectType;

	public GetGpsInfolProvider(BaseActivity context, Handler handler, String objectType) {
		super(context, handler, 100);
		this.objectType = objectType;
	}

	public void getGpsInfo(String id, List<FunInfoVO> funinfos) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getGpsInfo");
		actionVO.addPar("id", id);
		// An unrecognised code sends an empty objecttype rather than failing.
		actionVO.addPar("objecttype", getObjectTypeName(objectType));
		WAParValueList list = new WAParValueList();
		// A null list still sends an empty funinfo group, so the parameter is always present.
		if (funinfos != null) {
			for (FunInfoVO fun : funinfos) {
				WAParValueVO vo = new WAParValueVO();
				vo.addField("orgid", fun.getOrgid());
				vo.addField("funcode", fun.getFuncode());
				vo.addField("bnstype", fun.getBnstype());
				vo.addField("winid", fun.getWinid());
				list.addItem(vo);
			}
		}
		actionVO.addPar(WAParameterExt.newWAParameterGroup("funinfo", list));
		// This provider is its own listener, so the reply comes back to onRequested below.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00054", actionVO, this);
	}

	/**
	 * Maps a code to an object name, e.g. "4" gives "Bnsopportunity"; any other value, null
	 * included, gives "".
	 */
	private static String getObjectTypeName(String objectType) {
		if ("1".equals(objectType)) {
			return "Customer";
		} else if ("2".equals(objectType)) {
			return "Lead";
		} else if ("3".equals(objectType)) {
			return "Contact";
		} else if ("4".equals(objectType)) {
			return "Bnsopportunity";
		} else if ("5".equals(objectType)) {
			return "Action";
		}
		return "";
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		// Reads back the same component id the request used; each action carries its own reply in
		// resActionVO.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		// Stays null unless some action parses fully; with several successes the last one is kept.
		Location location = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					// Expects returnValue[0].location.gpslocation; a missing level throws (a null
					// dereference or a bad index) and is recorded as a part failure below.
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					Map loc = (Map) data.get("location");
					Map gps = (Map) loc.get("gpslocation");
					GpsInfoVO gpsInfo = new GpsInfoVO();
					gpsInfo.setJlongitude((String) gps.get("jlongitude"));
					gpsInfo.setWlatitude((String) gps.get("wlatitude"));
					gpsInfo.setHelevation((String) gps.get("helevation"));
					gpsInfo.setAddress((String) gps.get("address"));
					location = new Location();
					location.setGpslocation(gpsInfo);
					// The location's address comes from the gps map, the same value the GpsInfoVO
					// holds.
					location.setAddress((String) gps.get("address"));
				} catch (Exception e) {
					// Only the action type is recorded, with a trailing space; the exception's
					// text is not passed on.
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// A missing reply is reported as the action type followed by the localized
					// no-data text.
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// A location is sent even if other actions failed; if nothing was recorded, e.g. with an
		// empty action list, no message is sent at all.
		if (location != null) {
			dataMap.put("location", location);
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int failedReason) {
		// Same shape as the base: what -10, no obj, the failure reason in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}
}
