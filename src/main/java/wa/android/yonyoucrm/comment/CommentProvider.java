/*
 * Sends comment requests to the WA servlet to list an item's comments, delete one or save one, and
 * reports each outcome to the Handler given at construction. Each public method packs its
 * arguments into a single action under the component key. It adds optional nested parameter groups
 * only when they exist, then sends the request. onRequested then walks the actions of that request
 * and turns each result into a message: 2 with a CommentListVO, 3 after a delete, 4 after a save,
 * or 1 with an error text.
 */
package wa.android.yonyoucrm.comment;

import android.os.Handler;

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
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.GpsInfoVO;

public class CommentProvider extends WAVORequester {

	/**
	 * These action names are sent with each request and compared again in onRequested to decide
	 * which message a successful reply produces.
	 */
	public final static String GETCOMMENTLIST = "getCommentList";  //获取评论列表
	public final static String DELCOMMENT     = "delComment";      //删除评论
	public final static String SAVECOMMENT   = "saveComment";    //评论
	
	public CommentProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}
    
	/**
	 * Requests add their action under this key and onRequested reads results back by the same key,
	 * so both uses must agree.
	 */
	private String componentid = "WA00054"; 
	/**获取评论列表*/
	public void getCommentList(String id,FunInfoVO funinfo){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETCOMMENTLIST);
		actionVO.addPar("id",id);
		
		// The funinfo group is optional: it is added only when funinfo is non-null and yields a
		// parameter group.
		if(funinfo!=null){
			WAParameterExt listFuninfo = funinfo.getParams("funinfo");
			if(listFuninfo!=null)
				actionVO.addPar(listFuninfo);
		}
		
		waRequestVO.addWAActionVO(componentid, actionVO);
		
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, waRequestVO);
		
	}
	
	/**删除评论*/
	public void delComment(String clientid,String id,GpsInfoVO gpslocation){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(DELCOMMENT);
		actionVO.addPar("clientid",clientid);
		actionVO.addPar("id", id);
		
		if(gpslocation!=null){
			WAParameterExt listGpslocation = gpslocation.getParams("gpslocation");
			if(listGpslocation!=null)
				actionVO.addPar(listGpslocation);
		}
		
		waRequestVO.addWAActionVO(componentid, actionVO);
		
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}
	
	/**评论*/
	public void saveComment(String clientid,String id,String commentid,String comment,String score, GpsInfoVO gpslocation,
			FunInfoVO funinfo, List<ParamItem> paramitemlist){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(SAVECOMMENT);
		actionVO.addPar("clientid", clientid);
		actionVO.addPar("id", id);
		actionVO.addPar("commentid", commentid);
		actionVO.addPar("comment",comment);
		actionVO.addPar("score", score);
		
		if (gpslocation != null) {
			WAParameterExt listGpslocation = gpslocation
					.getParams("gpslocation");
			if (listGpslocation != null)
				actionVO.addPar(listGpslocation);
		}
		if (funinfo != null) {
			WAParameterExt listFuninfo = funinfo.getParams("funinfo");
			if (listFuninfo != null)
				actionVO.addPar(listFuninfo);
		}
		// The items are packed into one list parameter named paramitemlist; only null skips it, so
		// an empty list is still passed to getListParams.
		if (paramitemlist != null) {
			WAParameterExt listParamitem = ParamItem.getListParams(
					"paramitemlist", paramitemlist);
			if (listParamitem != null)
				actionVO.addPar(listParamitem);
		}
		
		waRequestVO.addWAActionVO(componentid, actionVO);
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, waRequestVO);
		
	}
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentid).actionList;
		if(listAction!=null){
			for(WAReqActionVO action:listAction){
				try{
					WAResActionVO waResActionVO = action.resActionVO;
					String actiontype = waResActionVO.actiontype;
					// A flag of 0 counts as success; any other value sends message 1 with the
					// server's desc, or the default text when desc is null.
					if(waResActionVO.flag==0){
						//成功
						WAResStructVO structVO = waResActionVO.responseList.get(0);
						// Only the first response struct and its first return value are read; that
						// value is a map from group name to group map.
						Map<String,Map>returnlist = (Map<String,Map>)structVO.returnValue.get(0);
						if(actiontype.equals(GETCOMMENTLIST)){
							// The group is read under the key commenlist; when that key is
							// missing, commentlistMap is null and is passed to setAttribute
							// unchecked.
							Map<String,Object> commentlistMap = returnlist.get("commenlist");
							CommentListVO commentListVO = new CommentListVO();
							commentListVO.setAttribute(commentlistMap);
							handler.obtainMessage(2, commentListVO).sendToTarget();
						}else if(actiontype.equals(DELCOMMENT)){
							// Delete and save return no data, only an empty string with codes 3
							// and 4.
							handler.obtainMessage(3, "").sendToTarget();
						}
						else if(actiontype.equals(SAVECOMMENT)){
							handler.obtainMessage(4, "").sendToTarget();
						}
					}else{
						//失败
						handler.obtainMessage(1, waResActionVO.desc==null?"请求失败":waResActionVO.desc).sendToTarget();
					}
				}catch (Exception e) {
					// Any exception while reading one action, such as a null resActionVO or a
					// failed cast, becomes message 1, and the loop goes on to the next action.
					handler.obtainMessage(1, "请求异常").sendToTarget();
				}
			}
			
		}
	}

}
