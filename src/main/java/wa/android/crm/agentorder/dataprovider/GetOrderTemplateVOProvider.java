/*
 * Requests an order form template and its seed data in one request, then merges the seed values
 * into the template before handing it to the handler. request0 builds a template action carrying
 * the cached template pk and ts, plus an init action with the object id, creation type and
 * prerequisites. In onRequested, a flag-3 response is parsed and cached as a fresh template, and a
 * flag-0 response reuses the cached one. If neither gives a usable template on the first attempt,
 * times is set to 2, message 9 is sent and handling stops; a later request0 then sends an empty pk
 * and ts and clears the cache. When both template and seed data are present, header, bound, body
 * and optional multi-line values are written into the template's elements, and message 3 carries
 * the result unless an error message is sent instead.
 */
package wa.android.crm.agentorder.dataprovider;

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
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.libs.commonform.TemplateCacheManager;
import wa.android.libs.commonform.constant.StaticString;
import wa.android.libs.commonform.data.BinfoInitValueVO;
import wa.android.libs.commonform.data.BminfoInitValueVO;
import wa.android.libs.commonform.data.CacheKeyMoule;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FormInitDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ItemInitValueVO;
import wa.android.libs.commonform.data.RelateFilterVO;
import wa.android.libs.commonform.data.ResFomulaVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

/**
 * 根据单据模板类型获取实体对象
 */
public class GetOrderTemplateVOProvider extends WAVORequester {
	/**
	 * These message codes are instance fields, and their values differ from GetOrderListProvider's
	 * codes for the same outcomes.
	 */
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * Created in the constructor from the activity context; it supplies the cache key for requests
	 * and stores and returns parsed templates.
	 */
	TemplateCacheManager cacheManager;
	/**
	 * Attempt counter holding 1 or 2. A value of 2 makes the next template request skip the cache
	 * and turns a second missing template into an error instead of another retry. Only setTimes
	 * sets it back.
	 */
	private int times = 1;
	// 是否初始化表体的多行数据
	public boolean ismutilline;

	/**
	 * Seed data from the last response where both the template and the seed data arrived;
	 * setElementInitValue reads its related filter list.
	 */
	private FormInitDataVO formInit;
	/**
	 * Optional header values supplied through setHinitvaluelist and appended to every parsed seed
	 * data.
	 */
	private List<ItemInitValueVO> hinitvaluelist;

	public GetOrderTemplateVOProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
		cacheManager = new TemplateCacheManager(this.context);
		ismutilline = false;
	}

	/**
	 * 请求单据模板和种子数据
	 * 
	 * @param funInfo
	 *            功能信息，用于查询缓存取出Ts时间和templatePk
	 * @param strObjecttype
	 *            模板的对象类型
	 * @param strCreatetype
	 *            模板的新建类型
	 * @param strObjId
	 *            种子数据的Id
	 * @param prerequisites
	 *            模板的前置条件，用于获取种子数据
	 */
	public void request0(FunInfoVO funInfo, String strObjecttype,
			String strCreatetype, String strObjId,
			List<PrerequisiteVO> prerequisites) {

		WARequestVO requestVO = new WARequestVO(this);

		// The cache key gives the pk and ts of the cached template, and both actions send them.
		// The response flag then decides the path: 0 reuses the cache, 3 delivers a new template.
		CacheKeyMoule cacheKey = cacheManager.getCacheKey(funInfo);// 获取缓存的主键

		WAReqActionVO actionvoTem = assmbleTemplateVO(funInfo, cacheKey,
				"getOrderTemplate", strObjecttype);
		requestVO.addWAActionVO("WA00054", actionvoTem);

		WAReqActionVO actionvoInt = assmbleInitVO(funInfo,
				"getOrderInitData", strObjId, cacheKey,
				strCreatetype, prerequisites);
		requestVO.addWAActionVO("WA00054", actionvoInt);
		request(
				CommonServers.getServerAddress(context)
						+ CommonServers.SERVER_SERVLET_WA, requestVO);
	}

	private WAReqActionVO assmbleTemplateVO(FunInfoVO funInfo,
			CacheKeyMoule cacheKey, String actionType, String objecttype) {

		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);

		// On the retry, empty pk and ts are sent and a new TemplateCacheManager clears the cached
		// parameters, so no cached template is offered.
		if (times == 2) {
			actionVO.addPar("templatepk", "");
			actionVO.addPar("ts", "");
			TemplateCacheManager cacheManager = new TemplateCacheManager(
					this.context);
			cacheManager.clearParaCahe();
		} else {
			actionVO.addPar("templatepk", cacheKey.getPkvalue());
			actionVO.addPar("ts", cacheKey.getTsvalue());
		}

		actionVO.addPar("timezone", StaticString.timezone);
		actionVO.addPar("objecttype", objecttype);
		actionVO.addPar("orgid", funInfo.getOrgid());
		return actionVO;
	}

	private WAReqActionVO assmbleInitVO(FunInfoVO funInfo, String actionType,
			String id, CacheKeyMoule cacheKey, String strCreatetype,
			List<PrerequisiteVO> prerequisites) {

		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);

		actionVO.addPar("id", id);
		// The init action always sends the cache key's pk and ts, even on the retry, unlike the
		// template action.
		actionVO.addPar("templatepk", cacheKey.getPkvalue());
		actionVO.addPar("ts", cacheKey.getTsvalue());

		actionVO.addPar("orgid", funInfo.getOrgid());
		actionVO.addPar("createtype", strCreatetype);
		// Prerequisites go out as one parameter group named "prerequisite", built by
		// PrerequisiteVO.getParamsList.
		actionVO.addPar(WAParameterExt.newWAParameterGroup(
				"prerequisite",
				PrerequisiteVO.getParamsList(prerequisites)));
		return actionVO;
	}

	/**
	 * 当请求到数据的处理
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onRequested(WARequestVO vo) {
		Map<Object, Object> dataMap = new HashMap<Object, Object>();
		TemplateVO templateVO = null;

		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;

		// Local seed data, kept apart from the field until both parts succeed.
		FormInitDataVO formInit = null;

		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			// Any flag other than 0 or 3 is recorded with the server's desc, or with the action
			// type plus the localized "no data returned" text, and the action is skipped.
			if (resVO.flag != 0 && resVO.flag != 3) { // flag既不为0也不为3的时候
				String errorDesc;
				if (resVO.desc != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType
							+ context.getResources().getString(
									R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				continue;
			}
			try {
				@SuppressWarnings("rawtypes")
				WAResStructVO structVO = resVO.responseList.get(0);// 只取第一组返回数据
				// Actions are told apart by substring: "getOrderTemplate" contains "Template" and
				// "getOrderInitData" contains "Init".
				if (actionType.contains("Template")) { // 获取模板的部分
					// An invalid fresh template on the first attempt sets times to 2 and returns
					// code 9 before the other actions are processed. On the retry it is recorded
					// as an error, as a cache miss is.
					if (resVO.flag == 3) {
						@SuppressWarnings("rawtypes")
						Map data = (Map) structVO.returnValue.get(0);
						templateVO = TemplateVO.loadVO(data);
						// A loaded template must also pass isVaild before it is cached.
						if (templateVO != null && templateVO.isVaild()) {
							cacheManager.saveTemplateVO(templateVO);
						} else {
							if (times == 2) {
								partExceptionvo.getMessageList().add(actionType + " error");
								continue;
							} else {
								times = 2;
								// Message 9 carries the server's desc; returning here drops the
								// other action's result, and no other message is sent.
								Message msg = makeMessage(9, resVO.desc);
								handler.sendMessage(msg);
								return;
							}
						}

					} else if (resVO.flag == 0) { // 调用模板缓存，并且说明缓存ts和模板是一对
						templateVO = cacheManager.getTemplateVO();
						if (templateVO != null) {

						} else {
							if (times == 2) {
								partExceptionvo.getMessageList().add(
										actionType + " error");
							} else {
								times = 2;
								Message msg = makeMessage(9, resVO.desc);
								handler.sendMessage(msg);
								return;
							}

						}
					}
				} else if (actionType.contains("Init")) { // 获取种子数据
					@SuppressWarnings("rawtypes")
					Map data = (Map) structVO.returnValue.get(0);
					formInit = new FormInitDataVO();
					formInit.setAttributes((Map<?, ?>) data
							.get("forminitdata"));
					if (hinitvaluelist != null) {// 追加表头的itemkey value
						formInit.addItemList(hinitvaluelist);
					}
				}
			} catch (Exception e) {
				// Any exception while parsing, such as a missing response entry or a failed cast,
				// is recorded as a parse error and the loop continues.
				partExceptionvo.getMessageList().add(actionType + " ");
				e.printStackTrace();
				continue;
			}
		}
		if (formInit != null && templateVO != null) { // 种子数据和模板都成功的情况下
			// Stored before merging because setElementInitValue reads this field's related filter
			// list.
			this.formInit = formInit;
			// 初始化模板vo里面的表头绑定字段
			List<ItemInitValueVO> boundvaluelist = formInit.getBoundvaluelist();
			if (boundvaluelist != null && !boundvaluelist.isEmpty()) {
				// Bound values go only into the header-bound group, with formulas applied.
				ElementGroupVO4Header headerbound = templateVO.getHeaderbound();
				if (headerbound != null) {
					List<ElementDataVO> elements = headerbound.getElements();
					for (ItemInitValueVO item : boundvaluelist) {
						setElementInitValue(elements, item,
								formInit.getFomulastruct());
					}
				}
			}

			// 初始化模板vo里面的表头信息
			List<ItemInitValueVO> hItemList = formInit.getHinitvaluelist();
			// Each header value is applied to every header group. A key missing from a group is
			// appended to that group as a hidden element, even if another group has it.
			if (hItemList != null) {
				for (ItemInitValueVO item : hItemList) {
					setTemplateVOInitValue(templateVO, item,
							formInit.getFomulastruct());
				}
			}
			// Only when ismutilline is set are per-row body values turned into extra rows; the
			// plain body pass below runs either way.
			if (ismutilline) {
				// 初始化模板vo里面的表体信息（表数据）
				List<BminfoInitValueVO> bmItemList = formInit
						.getBminfoinitvaluelist();
				if (bmItemList != null) {
					for (BminfoInitValueVO body : bmItemList) {
						String childid = body.getChilddocid();
						setTemplateVOMInitBValue(childid,
								body.getBinitvaluelist(), templateVO,
								formInit.getFomulastruct());
					}
				}
			}

			// 初始化模板vo里面的表体信息
			List<BinfoInitValueVO> bItemList = formInit.getBinfoinitvaluelist();
			if (bItemList != null) {
				for (BinfoInitValueVO body : bItemList) {
					String childid = body.getChilddocid();
					setTemplateVOInitBValue(childid, body.getBinitvaluelist(),
							templateVO, formInit.getFomulastruct());
				}
			}
			// The formulas and related filters are also stored on the template itself.
			templateVO.setFomulastruct(formInit.getFomulastruct());
			templateVO.setRelateFilter(formInit.getRelatedfilterlist());
		}

		// Success (code 3) requires both buckets to be empty; otherwise flag errors win. Example:
		// the template comes from the cache (flag 0) and parsing the seed data throws, so
		// PART_ACTION_FAILED (4) is sent.
		if (partExceptionvo.getMessageList().size() == 0
				&& flagpartExceptionvo.getFlagmessageList().size() == 0) {

			Message msg = makeMessage(3, templateVO);
			handler.sendMessage(msg);

		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	/**
	 * 对模板的表体的初始化数据进行赋值
	 * 
	 * @param childid
	 * @param binitvaluelist
	 * @param templateVO
	 * @param list
	 */
	private void setTemplateVOInitBValue(String childid,
			List<ItemInitValueVO> binitvaluelist, TemplateVO templateVO,
			List<ResFomulaVO> list) {
		// Every body group whose childdocid equals childid receives all the values; groups with a
		// null id never match.
		if (childid != null && binitvaluelist != null && templateVO != null) {
			List<ElementGroupVO4Body> bList = templateVO.getBodyList();
			if (bList != null) {
				for (ElementGroupVO4Body body : bList) {
					if (body.getChilddocid() != null
							&& body.getChilddocid().equals(childid)) {
						List<ElementDataVO> eles = body.getElements();
						for (ItemInitValueVO item : binitvaluelist) {
							setElementInitValue(eles, item, list);
						}
					}
				}
			}
		}
	}

	/**
	 * 给模板的表体的的多行数据进行赋值
	 * 
	 * @param childid
	 * @param binitvaluelist
	 * @param templateVO
	 * @param list
	 */
	private void setTemplateVOMInitBValue(String childid,
			List<ItemInitValueVO> binitvaluelist, TemplateVO templateVO,
			List<ResFomulaVO> list) {
		if (childid != null && binitvaluelist != null && templateVO != null) {
			List<ElementGroupVO4Body> bList = templateVO.getBodyList();
			List<ElementGroupVO4Body> lList = templateVO.getLinesBodyList();
			if (bList != null) {
				// Only the first body group serves as the row pattern. Its elements are copied,
				// the row's values applied, and the copy appended to the lines body list with the
				// pattern's summary elements.
				ElementGroupVO4Body obody = bList.get(0);
				if (obody != null && obody.getChilddocid() != null
						&& obody.getChilddocid().equals(childid)) {
					List<ElementDataVO> eles = obody.getElements();
					List<ElementDataVO> listele = setMElementInitValue(eles,
							binitvaluelist, list);
					ElementGroupVO4Body obodyTemp = new ElementGroupVO4Body();
					if (listele != null) {
						obodyTemp.setChilddocid(childid);
						obodyTemp.setElements(listele);
						obodyTemp.setElementsSummary(obody
								.getElementsSummary());// 汇总字段的处理
						lList.add(obodyTemp);
					}
				}
			}
		}
	}

	/**
	 * 给模板的表头赋值
	 * 
	 * @param templateVO
	 * @param item
	 * @param list
	 */
	private void setTemplateVOInitValue(TemplateVO templateVO,
			ItemInitValueVO item, List<ResFomulaVO> list) {
		String initItemKey = item.getItemkey();
		if (initItemKey != null && item != null) {
			List<ElementGroupVO4Header> headerList = templateVO.getHeaderList();
			if (headerList != null) {
				for (ElementGroupVO4Header header : headerList) {
					List<ElementDataVO> elementList = header.getElements();
					setElementInitValue(elementList, item, list);
				}

			}
		}
	}

	/**
	 * 给具体的字段赋值。
	 * 
	 * @param elementList
	 * @param list
	 * @param item
	 */
	private void setElementInitValue(List<ElementDataVO> elementList,
			ItemInitValueVO item, List<ResFomulaVO> list) {
		// Each element in the list gets the first formula and related filter whose item key
		// matches its own, whether or not it matches this value; defaults are set only on the
		// element whose key equals the value's key.
		String initItemKey = item.getItemkey();
		String initValue = item.getRealvalue();
		String showInitValue = item.getShowValue();
		if (elementList != null) {
			boolean templateishave = false;
			for (ElementDataVO ele : elementList) {
				String tempItemkey = ele.getItemKey();
				if (list != null) {
					for (ResFomulaVO rf : list) {
						if (rf.getItemkey().equals(tempItemkey)) {
							ele.setResFomula(rf);
							break;
						}
					}
				}
				@SuppressWarnings("unchecked")
				ArrayList<RelateFilterVO> rlist = formInit
						.getRelatedfilterlist();
				if (rlist != null) {
					for (RelateFilterVO rfl : rlist) {
						if (rfl.getItemKey().equals(tempItemkey)) {
							ele.setrFilter(rfl);
							break;
						}
					}
				}
				if (tempItemkey != null && tempItemkey.equals(initItemKey)) {
					templateishave = true;
					// For refertype and combo, the real value becomes the default pk and the show
					// value the visible text; other types get the real value as text, and an
					// element with no item type gets nothing.
					if (ele.getItemType() != null) {
						if (ele.getItemType().equals("refertype")) {
							ele.setDefaultReferPK(initValue);
							ele.setDefaultValue(showInitValue);
						} else if (ele.getItemType().equals("combo")) {
							ele.setDefaultReferPK(initValue);
							ele.setDefaultValue(showInitValue);
						} else {
							ele.setDefaultValue(initValue);
						}

					}
				}
			}
			// When no element has the key, a hidden, editable, nullable element of type
			// "initnulltype" holding the real value is appended to this list.
			if (!templateishave) {// 添加此元素到模板中
				ElementDataVO ele = new ElementDataVO();
				ele.setAllowEmpty(true);
				ele.setEditable(true);
				ele.setEnable(true);
				ele.setItemKey(initItemKey);
				ele.setItemType("initnulltype");
				ele.setVisible(false);
				ele.setDefaultValue(initValue);
				elementList.add(ele);
			}
		}
	}

	/**
	 * 模板表体多行数据的赋值
	 */
	private List<ElementDataVO> setMElementInitValue(
			List<ElementDataVO> elementList, List<ItemInitValueVO> items,
			List<ResFomulaVO> list) {
		// Returns null when items or elementList is null; setTemplateVOMInitBValue then adds no
		// row.
		List<ElementDataVO> list1 = null;
		if (items != null && elementList != null) {
			list1 = new ArrayList<ElementDataVO>();
			for (ElementDataVO ele : elementList) {
				// Values are applied to these copies, so the pattern group's own defaults stay
				// unchanged for later rows.
				ElementDataVO elem = new ElementDataVO();
				setValue(elem, ele);
				elem.setDefaultReferPK(ele.getDefaultReferPK());
				elem.setDefaultValue(ele.getDefaultValue());
				list1.add(elem);
			}
			for (ItemInitValueVO item : items) {
				setElementInitValue(list1, item, list);
			}
		}

		return list1;
	}

	private void setValue(ElementDataVO elem, ElementDataVO ele) {

		// Formula, related filter and summary are not copied here; the caller sets the default pk
		// and value, and setElementInitValue attaches formulas and filters.
		elem.setAllowEmpty(ele.isAllowEmpty());
		elem.setControlId(ele.getControlId());
		elem.setEditable(ele.isEditable());
		elem.setEditFormula(ele.getEditFormula());
		elem.setEnable(ele.isEnable());
		elem.setEnumItemList(ele.getEnumItemList());
		elem.setItemKey(ele.getItemKey());
		elem.setItemName(ele.getItemName());
		elem.setItemType(ele.getItemType());
		elem.setLength(ele.getLength());
		elem.setMultiselected(ele.isMultiselected());
		elem.setPathStringList(ele.getPathStringList());
		elem.setPrecision(ele.getPrecision());
		elem.setReferTo(ele.getReferTo());
		elem.setRelated(ele.isRelated());
		elem.setRelatedItemList(ele.getRelatedItemList());
		elem.setVisible(ele.isVisible());
	}

	/**
	 * Lets the caller inspect the retry state, and reset it through setTimes.
	 */
	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public List<ItemInitValueVO> getHinitvaluelist() {
		return hinitvaluelist;
	}

	public void setHinitvaluelist(List<ItemInitValueVO> hinitvaluelist) {
		this.hinitvaluelist = hinitvaluelist;
	}

}
