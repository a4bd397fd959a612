/*
 * Requests the visit ranking for one rank date and returns it to the Handler as a list of
 * RankDataVO. getRankData sends a single getVisitRankList action under component "WA00054".
 * onRequested reads htmldata.rankdatalist from the first return value and fills one RankDataVO per
 * map through setAttributes. It posts what 0 with the list on success, and what -1 on a failed
 * flag or a parse error.
 */
package wa.android.yonyoucrm.data;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.RankDataVO;

/**
 * 拜访排名Provider
 *
 */
public class VisitRankDataProvider extends WAVORequester {

	public VisitRankDataProvider(BaseActivity context, Handler handler, int event) {
		super(context, handler, event);
	}

	/**
	 * With no event given, the event id passed to the superclass defaults to 100.
	 */
	public VisitRankDataProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * rankdate is passed through as given, and funinfo is attached only when getParams returns a
	 * group.
	 */
	public void getRankData(FunInfoVO funInfoVO, String rankdate) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getVisitRankList");
		actionVO.addPar("rankdate", rankdate);

		WAParameterExt listFuninfo = funInfoVO.getParams("funinfo");
		if (listFuninfo != null) {
			actionVO.addPar(listFuninfo);
		}

		waRequestVO.addWAActionVO("WA00054", actionVO);

		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);

	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {

				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String, Map> eventlist = (Map) structVO.returnValue.get(0);

					// A missing htmldata or rankdatalist makes the loop throw, which sends what -1
					// without obj. An empty rankdatalist still sends what 0 with an empty list.
					Map<String, ArrayList<Map>> htmldata = (Map<String, ArrayList<Map>>) eventlist.get("htmldata");
					ArrayList<Map> list = htmldata.get("rankdatalist");

					ArrayList<RankDataVO> rankVOs = new ArrayList<RankDataVO>();

					for (Map map : list) {
						RankDataVO rank = new RankDataVO();
						rank.setAttributes((HashMap) map);
						rankVOs.add(rank);
					}

					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = rankVOs;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
				}

			} else {
				// A server failure carries the server's desc. A missing response carries the
				// action type plus the localized no-data text.
				String errorDesc = resVO != null ? resVO.desc : actionType + context.getString(R.string.noDataReturn);
				Message msg = Message.obtain();
				msg.what = -1;
				msg.obj = errorDesc;
				handler.sendMessage(msg);
			}
		}
	}

}
