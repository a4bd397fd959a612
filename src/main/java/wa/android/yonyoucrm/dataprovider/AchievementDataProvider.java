/*
 * Builds the requests for the two achievement actions and turns the server's replies into handler
 * messages. Both requests carry a funinfo group built from the first FunInfoVO and an optional
 * paramitemlist, under the component key "WA00054", and are sent to the server address plus the WA
 * servlet path. onRequested reads the replies from that same component and dispatches each on its
 * actiontype. getTotalAchievements stores its achievementid in a field, and that stored id is
 * attached to the success message when the reply is handled.
 */
package wa.android.yonyoucrm.dataprovider;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.AchievementType;
import wa.android.yonyoucrm.vo.TotalAchievements;

/**
 * Builds and sends the achievement requests and turns their replies into handler messages: 0 or 1
 * with the parsed VO (1 with the requested achievement id in its data), -1 on a parse error, -50
 * with the server's text for any other flag, and -10 when the request fails.
 */
public class AchievementDataProvider extends WAVORequester {
	
	/**
	 * onRequested matches each reply's actiontype against these same strings, so renaming one
	 * changes both the request sent and the branch that handles its reply.
	 */
	private String ACTION_TYPE_GETACHIEVEMENTS = "getAchievements";
	private String ACTION_TYPE_GETTOTALACHIEVEMENTS = "getTotalAchievements";

	/**
	 * Written by getTotalAchievements and read when its reply is handled. If a second call is made
	 * before the first reply arrives, message 1 for the first reply carries the second call's id.
	 */
	private String achievementid;

	public AchievementDataProvider(BaseActivity context, Handler handler) {
		// Passes 100 as the third base argument, the same value the other providers' two-argument
		// constructors pass.
		super(context, handler, 100);
	}

	/**
	 * Only the first FunInfoVO is read, so the list must hold at least one entry. It is sent as the
	 * funinfo group, with paramitemlist when given.
	 */
	public void getAchievements(List<FunInfoVO> funinfo,
			List<ParamItem> paramitemlist) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(ACTION_TYPE_GETACHIEVEMENTS);
		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("orgid", funinfo.get(0).getOrgid());
		paramVO.addField("funcode", funinfo.get(0).getFuncode());
		paramVO.addField("bnstype", funinfo.get(0).getSubbnstype());
		paramVO.addField("winid", funinfo.get(0).getWinid());
		WAParValueList paramList = new WAParValueList();
		paramList.addItem(paramVO);
		actionVO.addPar(WAParameterExt.newWAParameterGroup("funinfo", paramList));

		// A null list sends no paramitemlist, and so does a list for which getListParams returns
		// null.
		if (paramitemlist != null) {
			WAParameterExt listParamitem = ParamItem.getListParams(
					"paramitemlist", paramitemlist);
			if (listParamitem != null) {
				actionVO.addPar(listParamitem);
			}
		}
		// Both actions are added under this key, which is the one onRequested looks up to find the
		// replies.
		waRequestVO.addWAActionVO("WA00054",
				actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,
				waRequestVO);
	}
	
	/**
	 * Unlike getAchievements, this adds achievementid and personid as plain parameters before the
	 * funinfo group. Only the first FunInfoVO is read, so funinfo must hold at least one entry.
	 */
	public void getTotalAchievements(String achievementid, List<String> personid,
			List<FunInfoVO> funinfo, List<ParamItem> paramitemlist) {

		this.achievementid = achievementid;
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(ACTION_TYPE_GETTOTALACHIEVEMENTS);
		
		actionVO.addPar("achievementid", achievementid);
		actionVO.addPar("personid",personid);
		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("orgid", funinfo.get(0).getOrgid());
		paramVO.addField("funcode", funinfo.get(0).getFuncode());
		paramVO.addField("bnstype", funinfo.get(0).getSubbnstype());
		paramVO.addField("winid", funinfo.get(0).getWinid());

		WAParValueList paramList = new WAParValueList();
		paramList.addItem(paramVO);
		WAParameterExt funinfoParam = WAParameterExt.newWAParameterGroup(
				"funinfo", paramList);
		actionVO.addPar(funinfoParam);

		if (paramitemlist != null) {
			WAParameterExt listParamitem = ParamItem.getListParams(
					"paramitemlist", paramitemlist);
			if (listParamitem != null) {
				actionVO.addPar(listParamitem);
			}
		}
		waRequestVO.addWAActionVO("WA00054",
				actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,
				waRequestVO);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequested(WARequestVO vo) {

		// Each action added to the request comes back with its reply attached. Replies whose
		// actiontype is neither of the two action names are skipped without any message.
		List<WAReqActionVO> listAction = vo
				.getReqComponentVO("WA00054").actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			if (ACTION_TYPE_GETACHIEVEMENTS.equals(resVO.actiontype)) {
				// Any flag other than 0 is sent to the handler as -50 with the server's text.
				if (resVO.flag == 0) {
					try {
						// The payload is the first returnValue of the first response, cast to a
						// map. Its "achievementtype" entry becomes the VO's attributes.
						Map map = (Map) listAction.get(0).resActionVO.responseList
								.get(0).returnValue.get(0);
						AchievementType achievementType = new AchievementType();
						achievementType.setAttributes((Map) map.get("achievementtype"));
						handler.sendMessage(makeMessage(0, achievementType));
					} catch (Exception e) {
						// Any exception here, such as an empty response list or a failed cast,
						// sends a bare message with what = -1 and no object.
						Log.e("E", "AchievementDataProvider -> " + ACTION_TYPE_GETACHIEVEMENTS +" -> "+ e.getMessage());
						Message msg = Message.obtain();
						msg.what = -1;
						handler.sendMessage(msg);
					}
				} else {
					Log.w("W", "AchievementDataProvider -> " + ACTION_TYPE_GETACHIEVEMENTS + " -> " + resVO.desc);

					String errorDesc;
					if (resVO != null) {
						errorDesc = resVO.desc;
					} else {
						errorDesc = context.getString(R.string.noDataReturn);
					}
					handler.sendMessage(makeMessage(-50, errorDesc));
				}
			}else if (ACTION_TYPE_GETTOTALACHIEVEMENTS.equals(resVO.actiontype)) {
				if (resVO.flag == 0) {
					try {
						Map map = (Map) listAction.get(0).resActionVO.responseList
								.get(0).returnValue.get(0);
						TotalAchievements totalAchievements = new TotalAchievements();
						// The reply key is read exactly as spelled here, "totalachievments".
						totalAchievements.setAttributes((Map) map.get("totalachievments"));
						// The requested tab's id goes with the data, so it is kept and shown as that tab's.
						Message msg = makeMessage(1, totalAchievements);
						msg.getData().putString("achievementid", achievementid);
						handler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("E", "AchievementDataProvider -> " + ACTION_TYPE_GETTOTALACHIEVEMENTS + " -> " + e.getMessage());
						Message msg = Message.obtain();
						msg.what = -1;
						handler.sendMessage(msg);
					}
				} else {
					Log.w("W", "AchievementDataProvider -> " + ACTION_TYPE_GETTOTALACHIEVEMENTS + " -> " + resVO.desc);
					
					String errorDesc;
					if (resVO != null) {
						errorDesc = resVO.desc;
					} else {
						errorDesc = context.getString(R.string.noDataReturn);
					}
					handler.sendMessage(makeMessage(-50, errorDesc));
				}
			}
		}
	}
	
	@Override
	public void onRequestFailed(int code) {
		// The handler receives -10 with this text as its object and the request's failure code in
		// arg1.
		Message msg = makeMessage(-10, "MSG_REQUEST_FAILED");
		Log.w("W", "AchievementDataProvider ->  MSG_REQUEST_FAILED");
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
