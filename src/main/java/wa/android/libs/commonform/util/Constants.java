/*
 * Holds server servlet paths, module function codes and activity class names, plus cached
 * per-process state: the current org id and name, lazily built FunInfoVO objects for single codes,
 * and the common-form list. A static initializer collects most CODE_ fields by reflection once,
 * and getFormList uses them to filter the "show_list" and "remove_list" function lists from
 * FuncVO.getFuncList. Org id and name are kept in static fields and in preferences, and the
 * getters fall back to preferences when the field is still null. getInfoInstance stamps the org id
 * on each FunInfoVO it builds, so a cached object keeps the org id current at its first lookup.
 */
package wa.android.libs.commonform.util;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import wa.android.common.App;
import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;

public class Constants {

	public static final String SERVER_SERVLET_LOGIN = "/servlet/waloginservlet";
	public static final String SERVER_SERVLET_LOGOUT = "/servlet/walogoutservlet";
	public static final String SERVER_SERVLET_WA = "/servlet/waservlet";
	public static final String SERVER_SERVLET_LOOP = "/servlet/waloop";
	public static final String SERVER_SERVLET_DOWNLOAD = "/servlet/wadownloadservlet";
	public static final String SERVER_SERVLET_PRELOGIN = "/servlet/wapreloginservlet";
	public static final String SERVER_SERVLET_GETACCOUNTSET = "/servlet/waunneededloginservlet";
	public static final String CODE_PHONE_BOOK = "M16";
	public static final String CODE_NOTIFICATION = "M01";
	public static final String CODE_MESSAGE_NEW = "M01_NEW";
	
	public static final String CODE_ATTCHMENT = "M02";
	public static final String CODE_SETTINGS = "M03";
	public static final String CODE_ACTION_TRACK = "M04";
	public static final String CODE_SURROUND = "M05";
	public static final String CODE_AGENT_ORDER = "M06";
	public static final String CODE_SALES_ORDER = "SALEORDER";//销售订单
	public static final String CODE_INQUIRE = "M07";
	public static final String CODE_MINIMAIL = "M08";
	public static final String CODE_SHENPI = "M10";
	public static final String CODE_U_SCORE = "MEX10233";
	public static final String CODE_KNOWLEDGEM = "M10230";
	public static final String CODE_KNOWLEDGEMEX = "MEX10230";
	public static final String CODE_RANKING_LIST = "M11110";//排行榜
	public static final String CODE_ACHIEVEMENT = "M19"; //我的业绩
	/** 公告 */
	public static final String CODE_ANNOUNCE = "M21";
	public static final String CODE_NEW_ACHIEVEMENT = "M20"; //新版我的业绩
	
	public static final String CODE_VISIT = "CA34";//拜访
	public static final String CODE_VISIT_TASK = "CA340003";//拜访任务
	
	/**拜访计划*/
	public static final String CODE_VISIT_PLAN = "dbl_popsa";
	public static final String CODE_VISIT_RESULT = "dbl_schdcj";//拜访计划
	public static final String CODE_CUSTOMER_DEVICE = "dbl_khzc";
	/** 拜访计划注册版本号*/
	public static final String CODE_VISIT_RESULT2 = "CA340015";
	
	public static final String CODE_OPPORTUNITY = "CA211010";//商机
	public static final String CODE_RECEIPT = "CA213000";
	public static final String CODE_CUSTOMER = "CA330002";//客户基本信息
	public static final String CODE_LEAD = "CA210002";//线索
	public static final String CODE_CONTACT = "CA330200";//联系人
	public static final String CODE_WORKPLAN = "CA340007";//销售日报
	public static final String CODE_FORECAST = "CA2120";//销售预测
	public static final String CODE_FORECAST_NUM = "CA212030";//预测数目清单
	public static final String CODE_FORECAST_SECUSS = "CA212010";//交易预测
	public static final String CODE_FORECAST_TRANS = "CA212020";//销售过程预测
	public static final String CODE_CHANNEL631 = "M12";//渠道视图
	public static final String CODE_FUNL = "CA211040";//漏斗图
	
	public static final String CODE_SIGNIN = "Signin";//签到
	public static final String CODE_QUERY631 = "M13";//查询模块
	public static final String CODE_CHANNELNODE631 = "M14";//渠道树节点
	public static final String CODE_SURROUNDBUTTON  = "M15";//周边搜索按钮
	public static final String CODE_ACTION = "CA010008";//活动
	public static final String CODE_SUBVISIT = "M18"; //客户拜访调查
	/**
	 * CODE_RANK and CODE_ATTENDANCE631 share "M17", just as CODE_PHONE_BOOK and
	 * CODE_CHANNELNODE631_16 share "M16"; both pairs stay in the codes filter list.
	 */
	public static final String CODE_RANK = "M17";//战报
	public static final String CODE_SERVICE = "CA402000";//服务单
	public static final String CODE_ATTENDANCE631 = "M17";//出勤
	public static final String CODE_ASSISTORDER = "CA340020";//协助申请
	
	public static final String CODE_REPORTFORMS = "RF"; //报表
	public static final String CODE_REPORTFORMS_VISITCOUNT = "RF340001";//拜访统计
	public static final String CODE_REPORTFORMS_CPT = "RF340002";//完成率
	public static final String CODE_REPORTFORMS_SALECOUNT = "RF340003";//销量统计
	public static final String CODE_REPORTFORMS_RANKINGLIST = "RF340004"; //排行榜
	public static final String CODE_REPORTFORMS_ASSEMBLE = "RF340100";//仪表盘
	
	public static final String CODE_MESSAGE631 = "M11";
	public static final String CODE_CHANNELNODE631_16 = "M16";//渠道树
	public static final String CODE_REACTNATIVE = "M22";
	
	public static final String CODE_VISIT_PANDECT = "RF340005";//拜访总览
	public static final String CODE_JPXX = "dbl_jpxx";
	//----------------------------以上是功能号-------------------------------
	
	public static String groupOthers = "wa.android.nc631.cache.CacheRequestActivity";
	/**
	 * Fully qualified activity class names, held as non-final public strings so other code can
	 * reassign them.
	 */
	public static String groupVisitRecord = "wa.android.libs.commonform.activity.VisitRecordActivity";
	public static String groupObject = "wa.android.crm.customer.activity.CustomerNewFormActivity";

	public static String groupRod = "wa.android.crm.relatedobject.activity.RelatedNewMajorObjectActivity";
	public static String groupWorkItems = "wa.android.libs.commonform.activity.WorkItemCommonFormActivity";
	public static String groupSalesOrder = "wa.android.crm.agentorder.activity.AgentOrderEditActivity";
	
	public static String cacheDataVersionTime = "catch_data_version_time";
	
	/**
	 * DSMNODE and ORDERNODE hold the same id, so a comparison against one also matches the other.
	 */
	public static class ComponentIds{
		public static final String TASKNODE = "WA00051";
		public static final String DSMNODE = "WA00054";
		public static final String ORDERNODE = "WA00054";
	}
	
	/**
	 * Null means not yet loaded; the getters below then read the preference.
	 */
	private static String ORG_ID = null;
	private static String ORG_NAME = null;
	
	public static final String TREE_REFERS_ = "TreeReferIds";
	
	/**
	 * Each field caches the first non-null result of getInfoInstance for its code; a null lookup
	 * is not stored, so it is retried on the next call.
	 */
	private static FunInfoVO customer, opportunity, action, lead, contact,
			receipt;
	private static FunInfoVO server;
	private static ArrayList<FunInfoVO> commonform;
	/**
	 * Static CODE_ fields that getFormList compares against; filled once by the static initializer
	 * below.
	 */
	private static ArrayList<Field> codes;

	static {
		// Collect the CODE_* constants used to filter the form list
		Field[] fields = Constants.class.getFields();
		codes = new ArrayList<Field>(fields.length);
		for (Field field : fields) {
			// getFields returns only public fields, so every CODE_ constant is seen. The five
			// codes with dedicated getters here are left out of the form list, while CODE_RECEIPT
			// and CODE_SERVICE, which also have getters, stay in.
			if (field.getName().startsWith("CODE_")
					&& !field.getName().equals("CODE_OPPORTUNITY")
					&& !field.getName().equals("CODE_CUSTOMER")
					&& !field.getName().equals("CODE_ACTION")
					&& !field.getName().equals("CODE_LEAD") &&  !field.getName().equals("CODE_CONTACT")) {
				codes.add(field);
			}
			
		}
	}

	public static String getServerAddress(Context context) {

		// Throws ClassCastException if the application object is not an App.
		App app = (App) context.getApplicationContext();
		String url = app.getNetworkInstance().getLoginManager().getServerUrl();
		return url;

	}

	/**
	 * Updates the local cache, BaseActivity's copy and the preference together so all three agree.
	 */
	public static void setOrgId(Context context, String orgid) {
		ORG_ID = orgid;
		BaseActivity.ORG_ID = orgid;
		PreferencesUtil.writePreference(context, "ORGID", orgid);
	}

	public static String getOrgId(Context context) {
		// If the preference is also missing, "" is returned but ORG_ID stays null, so the next
		// call reads the preference again.
		return ORG_ID != null ? ORG_ID : (ORG_ID = PreferencesUtil
				.readPreference(context, "ORGID")) == null ? "" : ORG_ID;
	}

	public static void setOrgName(Context context, String orgName) {
		ORG_NAME = orgName;
		PreferencesUtil.writePreference(context, "ORGNAME", orgName);
	}

	public static String getOrgName(Context context) {
		// Unlike getOrgId, this may return null when no name was ever stored.
		return ORG_NAME != null ? ORG_NAME : (ORG_NAME = PreferencesUtil
				.readPreference(context, "ORGNAME"));
	}

	public static FunInfoVO getCustomerInfo(Context context) {
		// Cached after the first successful lookup; a later setOrgId does not update the org id
		// already set on the cached object.
		return customer == null ? (customer = getInfoInstance(context,
				CODE_CUSTOMER)) : customer;
	}
	
	public static FunInfoVO getOpportunityInfo(Context context) {

		return opportunity == null ? (opportunity = getInfoInstance(context,
				CODE_OPPORTUNITY)) : opportunity;
	}

	public static FunInfoVO getActionInfo(Context context) {

		return action == null ? (action = getInfoInstance(context, CODE_ACTION))
				: action;
	}

	public static FunInfoVO getLeadInfo(Context context) {
		return lead == null ? (lead = getInfoInstance(context, CODE_LEAD))
				: lead;
	}

	public static FunInfoVO getContactInfo(Context context) {
		return contact == null ? (contact = getInfoInstance(context,
				CODE_CONTACT)) : contact;
	}

	public static FunInfoVO getReceiptInfo(Context context) {
		return receipt == null ? (receipt = getInfoInstance(context,
				CODE_RECEIPT)) : receipt;
	}
	
	public static FunInfoVO getServiceOrderInfo(Context context) {
		return server == null ? (server = getInfoInstance(context,
				CODE_SERVICE)) : server;
	}

	/**
	 * Scans show_list, then remove_list, then bottom_bar, and a later match overwrites an earlier
	 * one, so bottom_bar wins over remove_list, which wins over show_list. Returns null when the
	 * code is found in none of them.
	 */
	public static FunInfoVO getInfoInstance(Context context, String code) {
		FunInfoVO retVo = null;
		ArrayList<FuncVO> show_vos = FuncVO.getFuncList(
				"show_list", context);
		ArrayList<FuncVO> remove_vos = FuncVO.getFuncList(
				"remove_list", context);
		ArrayList<FuncVO> bottom_vos = FuncVO.getFuncList(
				"bottom_bar", context);
		for (FuncVO vo : show_vos) {
			if (vo.getCode() != null && vo.getCode().equals(code)) {
				retVo = FunInfoVO.getFunInfoVO(vo, context);
				break;
			}
		}
		for (FuncVO vo : remove_vos) {
			if (vo.getCode() != null && vo.getCode().equals(code)) {
				retVo = FunInfoVO.getFunInfoVO(vo, context);
				break;
			}
		}
		for (FuncVO vo : bottom_vos) {
			if (vo.getCode() != null && vo.getCode().equals(code)) {
				retVo = FunInfoVO.getFunInfoVO(vo, context);
				break;
			} else {
				// Only one level of children under each bottom_bar entry is searched.
				ArrayList<FuncVO> childFuncVOs = vo.getChildList();
				if (childFuncVOs != null) {
					for (FuncVO childFuncVO : childFuncVOs) {
						if (childFuncVO.getCode() != null && childFuncVO.getCode().equals(code)) {
							retVo = FunInfoVO.getFunInfoVO(childFuncVO, context);
							// This break leaves only the child loop; the outer loop keeps going,
							// so a later bottom_bar entry or child with the same code replaces
							// this result.
							break;
						}
					}
				}
			}
		}
		if (retVo != null)
			retVo.setOrgid(getOrgId(context));
		return retVo;
	}

	/**
	 * Builds the list once and caches it for the life of the process, even when it comes out
	 * empty. Show-list entries come first, then remove-list entries, each in source order.
	 */
	public static ArrayList<FunInfoVO> getFormList(Context context) {
		if (commonform != null) {
			return commonform;
		}
		ArrayList<FunInfoVO> result = new ArrayList<FunInfoVO>();
		ArrayList<FuncVO> show_vos = FuncVO.getFuncList(
				"show_list", context);
		ArrayList<FuncVO> remove_vos = FuncVO.getFuncList(
				"remove_list", context);
		for (FuncVO vo : show_vos) {
			String code = vo.getCode();
			if (code != null) {
				// The inner loop does not stop at the first match, so a code held by two fields,
				// such as "M16", adds one FunInfoVO per matching field.
				for (Field field : codes) {
					String str = "";
					try {
						// Passing null works because every CODE_ field is static.
						str = (String) field.get(null);
					} catch (IllegalAccessException e) {

						e.printStackTrace();
					} catch (IllegalArgumentException e) {

						e.printStackTrace();
					}

					if (code.equals(str)) {
						FunInfoVO funInfoVO = FunInfoVO.getFunInfoVO(vo,
								context);
						result.add(funInfoVO);
					}

				}

			} else {
				continue;
			}
		}
		// Same filter as above applied to the removed functions, so they appear in the form list
		// after the shown ones.
		for (FuncVO vo : remove_vos) {
			String code = vo.getCode();
			if (code != null) {
				for (Field field : codes) {
					String str = "";
					try {
						str = (String) field.get(null);
					} catch (IllegalAccessException e) {

						e.printStackTrace();
					} catch (IllegalArgumentException e) {

						e.printStackTrace();
					}
					if (code.equals(str)) {
						FunInfoVO funInfoVO = FunInfoVO.getFunInfoVO(vo,
								context);

						result.add(funInfoVO);
					}

				}

			} else {
				continue;
			}

		}
		// Once stored, later calls return this same list without rereading preferences.
		commonform = result;
		return commonform;
	}

	public static String getUserName(Context context) {
		// Read straight from preferences on every call, with no caching.
		return PreferencesUtil.readPreference(context, "USER_NAME");
	}

	public static String getUserId(Context context) {
		return PreferencesUtil.readPreference(context, "USER_ID");

	}

	
	public static String getFilePath(Context context,String name){
		// Builds a path in the app's internal files directory; for name "cache" it gives
		// <filesDir>/cache.txt. The file is not created here.
		return context.getFilesDir().getAbsolutePath()+File.separator+name+".txt";
	}
}
