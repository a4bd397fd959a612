/*
 * Submits a list of formula rows for a business object and reports the values the server computes
 * back to a Handler. Each submitFomula variant builds one action under compomentId that carries
 * function info, a "submitfomula" group with one row per SubmitFomulaVO, and the object id (null
 * becomes empty). It then calls request with this object as the callback. onRequested turns each
 * returned action into a ResComputeList or an error entry and posts one of OK,
 * FLAG_PART_ACTION_FAILED or PART_ACTION_FAILED. A transport failure instead posts code -10 with
 * the result code in arg1.
 */
package wa.android.libs.commonform.dataprovider;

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
import wa.android.libs.commonform.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ResComputeList;
import wa.android.libs.commonform.data.SubmitFomulaVO;

public class SubmitFomulaProvider extends WAVORequester {
	/** 执行成功 */
	public final int OK = 7;
	/** 部分执行成功 */
	public final int PART_ACTION_FAILED = 11;
	public final int FLAG_PART_ACTION_FAILED = 8;

	public static final int MSG_CHANNEL_FAILED = -1;
	/**
	 * Set only by the boolean constructor; when true, the first submitFomula switches to the order
	 * action and sends orgid as a plain parameter instead of a funinfo group.
	 */
	private boolean isOrder;

	/**
	 * Default action name. The four-argument constructor replaces it, and the first submitFomula
	 * overrides it again when isOrder is true.
	 */
	private String actionType = "submitFomula";

	public SubmitFomulaProvider(BaseActivity content, Handler handler, int type) {
		super(content, handler, type);
	}

	public SubmitFomulaProvider(BaseActivity content, Handler handler,
			boolean isOrder) {
		super(content, handler, 100);
		this.isOrder = isOrder;
	}

	public SubmitFomulaProvider(BaseActivity context, String compomentId,
			Handler handler, String actionType) {
		super(context, handler, 100);
		this.actionType = actionType;
		this.compomentId = compomentId;
	}

	public void submitFomula(String objectType, String id, FunInfoVO funInfo,
			List<SubmitFomulaVO> submitfomulalist, boolean isdelete) {

		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
		WAParValueVO paramVO = new WAParValueVO();
		if (isOrder) {

			actionVO.setActiontype("submitOrderFomula");

			String orgid = funInfo.getOrgid();
			// A null orgid is sent as an empty string, the same rule each funinfo field below
			// follows.
			actionVO.addPar("orgid", (orgid == null) ? "" : orgid);
		} else {
			paramVO.addField("orgid",
					(funInfo.getOrgid() == null) ? "" : funInfo.getOrgid());

			paramVO.addField("funcode",
					(funInfo.getFuncode() == null) ? "" : funInfo.getFuncode());

			paramVO.addField("bnstype",
					(funInfo.getBnstype() == null) ? "" : funInfo.getBnstype());

			paramVO.addField("subbnstype",
					(funInfo.getSubbnstype() == null) ? "" : funInfo
							.getSubbnstype());

			paramVO.addField("winid",
					(funInfo.getWinid() == null) ? "" : funInfo.getWinid());
			// The funinfo fields travel as a one-row group named "funinfo".
			WAParValueList paramListVO = new WAParValueList();
			paramListVO.addItem(paramVO);
			WAParameterExt waParameterExt = WAParameterExt
					.newWAParameterGroup("funinfo", paramListVO);
			actionVO.addPar(waParameterExt);
		}

		try {
			// Maps type codes 4 to 7 to server type names; for example, "5" gives "Action". Any
			// other number adds no type parameter. Text that is not a number, or null, throws, and
			// the catch then sends objectType unchanged.
			switch (Integer.valueOf(objectType)) {
			case 4:
				actionVO.addPar("type", "Bnsopportunity");
				break;
			case 5:
				actionVO.addPar("type", "Action");
				break;
			case 6:
				actionVO.addPar("type", "CompeteOrder");
				break;
			case 7:
				actionVO.addPar("type", "ServiceOrder");
			}
		} catch (Exception e) {
			e.printStackTrace();
			actionVO.addPar("type", objectType);
		}

		WAParValueList fomulaParamListVO = new WAParValueList();
		for (SubmitFomulaVO submitFomulaVO : submitfomulalist) {
			// With isdelete, each row is marked "del" before conversion, which also changes the
			// caller's SubmitFomulaVO objects.
			if (isdelete) {
				submitFomulaVO.setAction("del");
			}
			fomulaParamListVO.addItem(submitFomulaVO.toParam());
		}
		WAParameterExt fomulaExt = WAParameterExt.newWAParameterGroup(
				"submitfomula", fomulaParamListVO);
		actionVO.addPar(fomulaExt);
		actionVO.addPar("id", (id == null) ? "" : id);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, compomentId, actionVO, this);
	}

	@Override
	public void onRequested(WARequestVO respVO) {
		List<WAReqActionVO> listAction = respVO
				.getReqComponentVO(compomentId).actionList;

		Map dataMap = new HashMap();
		// 系统错误
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		// 流程返回错误
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		ResComputeList resComputeList = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A null resVO goes to the else branch, which reports it as no data returned.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String, Map> data = (Map) structVO.returnValue.get(0);
					// Each successful action replaces resComputeList, so with several successes
					// only the last one is reported. A missing "computelist" key reaches
					// setAttributes as null.
					resComputeList = new ResComputeList();
					resComputeList.setAttributes(data.get("computelist"));
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}

			} else {
				String errorDesc = null;
				if (resVO != null)
					errorDesc = resVO.desc;
				else
					errorDesc = actionType
							+ context.getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Nothing else has been put in the map yet, so a size of 1 means a list was parsed. For
		// example, one success plus one process error still posts OK.
		if (resComputeList != null)
			dataMap.put("resComputeList", resComputeList);
		if (dataMap.size() == 1) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else {
			// With no list, process errors from the server take precedence over local parse
			// failures; with neither, nothing is posted.
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
						dataMap));
			} else {
				// 如果什么都没有则视为失败,, 有部分失败的情况下也可能有数据获取失败
				if (partExceptionvo.getMessageList().size() != 0) {
					dataMap.put("exception", partExceptionvo);
					handler.sendMessage(makeMessage(PART_ACTION_FAILED,
							dataMap));
				}
			}
		}
	}

	@Override
	public void onRequestFailed(int resultCode) {
		// The handler gets -10 with the network result code in arg1 and no data map.
		Message msg = makeMessage(-10, null);
		msg.arg1 = resultCode;
		handler.sendMessage(msg);
	}

	/**
	 * This variant always sends the full funinfo group, ignores isOrder, sends no type parameter
	 * and does no delete marking. It builds every row with toParam1, passing the same extra field
	 * value to each one.
	 */
	public void submitFomula(String objectid, FunInfoVO funInfo,
			List<SubmitFomulaVO> submitfomulalist, WAParValueVO field) {

		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
		WAParValueVO paramVO = new WAParValueVO();

		paramVO.addField("orgid",
				(funInfo.getOrgid() == null) ? "" : funInfo.getOrgid());

		paramVO.addField("funcode",
				(funInfo.getFuncode() == null) ? "" : funInfo.getFuncode());

		paramVO.addField("bnstype",
				(funInfo.getBnstype() == null) ? "" : funInfo.getBnstype());

		paramVO.addField("subbnstype",
				(funInfo.getSubbnstype() == null) ? "" : funInfo
						.getSubbnstype());

		paramVO.addField("winid",
				(funInfo.getWinid() == null) ? "" : funInfo.getWinid());

		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);

		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(
				"funinfo", paramListVO);
		actionVO.addPar(waParameterExt);

		WAParValueList fomulaParamListVO = new WAParValueList();
		for (SubmitFomulaVO submitFomulaVO : submitfomulalist) {
			fomulaParamListVO.addItem(submitFomulaVO.toParam1(field));
		}
		WAParameterExt fomulaExt = WAParameterExt.newWAParameterGroup(
				"submitfomula", fomulaParamListVO);
		actionVO.addPar(fomulaExt);

		// 入参id
		actionVO.addPar("id", (objectid == null) ? "" : objectid);

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, compomentId, actionVO, this);
	}
}
