/*
 * Loads the nodes of a reference tree from the server and passes them to a Handler.
 * getParentTreeValues asks for the parent levels, filtered by cascade rows built from RelateFomula
 * entries. getChildTreeValues asks for one page of children under a given node. Both getters set
 * the actionType and commid fields before calling request with this object as the callback.
 * onRequested looks up the reply under commid, so one of the getters must have run first, and it
 * tells the two kinds of reply apart by each action's type.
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
import wa.android.common.network.WAParameter;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAParameterStr;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ChildNodeListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.libs.commonform.data.TreeParentNodeListVO;

public class TreeReferValuesRequester extends WAVORequester {
 
	private String actionType;
	private String commid;
	private boolean withFilter = false;

	public final static int MSG_CHANNEL_FAILED = -1;
	/** 动作成功 */
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;

	public TreeReferValuesRequester(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}
	
	public TreeReferValuesRequester(BaseActivity content, Handler handler,
			int msg) {
		super(content, handler, msg);
	}
	
	public TreeReferValuesRequester(BaseActivity context, Handler handler,
			boolean isOrder) {
		super(context, handler, 100);
	}

	public void getParentTreeValues(String orgid, String referTo,
			List<RelateFomula> rlist, List<ParamItem> paramlist) {
		actionType = "getParentTreeValues";
		commid = "WA00054";
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(actionType);

		// A null orgid becomes empty; referTo and the other parameters are passed as given.
		actionVO.addPar("orgid",orgid == null ? "" : orgid);

		actionVO.addPar("referto", referTo);

		// 级联关系信息
		WAParValueList pvlist = new WAParValueList();
		// A null rlist still sends an empty "submitfilter" group; otherwise each RelateFomula
		// becomes one row of rfkey, rfvalue and position.
		if (rlist != null) {
			for (RelateFomula f : rlist) {
				WAParValueVO pvo = new WAParValueVO();
				pvo.addField("rfkey", f.getRfkey());
				pvo.addField("rfvalue", f.getRfvalue());
				pvo.addField("position", f.getPosition());
				pvlist.addItem(pvo);
			}
		}

		actionVO.addPar(WAParameterExt.newWAParameterGroup("submitfilter",
				pvlist));

		// paramitemlist: 条件
		actionVO.addPar(ParamItem.getListParams("paramitemlist", paramlist));

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, commid, actionVO, this);
	}

	public void getChildTreeValues(String orgid, String referTo,
			String condition, String pageIndex, String pid, String pnodedepth,
			List<ParamItem> paramlist) {
		actionType = "getChildTreeValues";
		commid = "WA00054";
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(actionType);
		actionVO.addPar("condition", condition);  
		actionVO.addPar("orgid",orgid == null ? "" : orgid);
		actionVO.addPar("referto", referTo);
		
		// pageIndex is sent as the start line, with paging switched on and a fixed page size of 25
		// rows.
		actionVO.addPar("startline", pageIndex);  
		actionVO.addPar("ispaging", "Y"); 
		actionVO.addPar("count", "25");
		// 父节点ID
		actionVO.addPar("pnodeid",pid);
		actionVO.addPar("pnodedepth", pnodedepth);

		
		// 级联关系信息
		WAParValueList pvlist = new WAParValueList();

		// The child request always sends an empty filter group, so cascade filters apply only to
		// the parent request.
		actionVO.addPar(WAParameterExt.newWAParameterGroup("submitfilter",
				pvlist));

		actionVO.addPar(ParamItem.getListParams("paramitemlist",
				paramlist));

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, commid, actionVO, this);

	}

	@Override
	public void onRequested(WARequestVO respVO) {
		List<WAReqActionVO> listAction = respVO
				.getReqComponentVO(commid).actionList;

		Map dataMap = new HashMap();
		// 部分失败
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		// 流程管理错误
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		// 返回的树节点数据
		TreeParentNodeListVO pnodes = null;
		ChildNodeListVO childnodes = null;
		String pid = "";
		// 根据actiontype 来解包
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype(); 
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList
							.get(0);
					Map<String, Map> data = (Map) structVO.returnValue.get(0);
					Map dataM  ;
					// Any action type other than getParentTreeValues is parsed as a child list.
					if ("getParentTreeValues".equals(actionType)) {
						pnodes = new TreeParentNodeListVO(); 
						dataM =(Map) data.get("parenttreelist");  
						pnodes.setAttributes(dataM);
					} else {
						childnodes = new ChildNodeListVO();
						List<WAParameter> params = action.getParams();
						// The parent id is read back from the request's own pnodeid parameter, so
						// the handler knows which node the children belong to. The cast relies on
						// pnodeid having been added as a string parameter, as getChildTreeValues
						// does.
						for (WAParameter parameter : params) {
							if ("pnodeid".equals(parameter.key)) {
								pid = ((WAParameterStr) parameter).value;
								break;
							}
						}
						dataM =(Map) data.get("childtreelist");  
						childnodes.setAttributes(dataM);
					}

				} catch (Exception e) {
					// A parse failure records the action type, and the loop moves on to the next
					// action.
					partExceptionvo.getMessageList().add(
							actionType + " ");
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
		if (pnodes != null )
			dataMap.put("pnodes", pnodes);
		if (childnodes != null )
		{
			dataMap.put("childnodes", childnodes);
			// pid stays empty if no pnodeid parameter was found.
			dataMap.put("pid", pid);
		}
		// 如果有数据返回则视为成功,可能有部分失败的情况出现
		if (dataMap.get("childnodes") != null || dataMap.get("pnodes") != null)
		{ 
			handler.sendMessage(makeMessage(OK, dataMap));
		} else {
			// 流程错误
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
	public void onRequestFailed( int resultCode)
	{
		// -10 marks a transport failure; arg1 carries the result code and no data map is attached.
		Message msg = makeMessage(-10, null);
		msg.arg1 = resultCode;
		handler.sendMessage(msg);
	}
}
