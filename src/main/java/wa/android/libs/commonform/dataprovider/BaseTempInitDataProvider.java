/*
 * Requests a form template and its initial data as two actions of one request, reuses the stored
 * template when the server says it is current, and folds initial values, formulas and filters into
 * it. getTemplateAndInit or its _rl variant calls send. onRequested handles both replies and calls
 * retry once if no usable template came back. merge then fills the header, body and line groups
 * through attach, setHeaderValues and setValues. The saved call arguments let retry rebuild the
 * same request, and times marks the second try.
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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.TemplateCacheManager;
import wa.android.libs.commonform.constant.StaticString;
import wa.android.libs.commonform.data.BinfoInitValueVO;
import wa.android.libs.commonform.data.BminfoInitValueVO;
import wa.android.libs.commonform.data.CacheKeyMoule;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.libs.commonform.data.FormInitDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ItemInitValueVO;
import wa.android.libs.commonform.data.RelateFilterVO;
import wa.android.libs.commonform.data.ResFomulaVO;
import wa.android.libs.commonform.data.TemplateVO;

/**
 * Fetches a form's template and its initial data in one request, and merges the initial values,
 * formulas and refer filters into the template.
 *
 * Template action: templatepk and ts of the stored copy, timezone, objecttype, orgid, group
 * "funinfo". The server answers flag 3 with a fresh template (stored), or flag 0 when the stored
 * copy is current. Init action: id, templatepk, ts, orgid, objecttype, group "funinfo" (and
 * "mainfuninfo" for a form of a main object); its reply "forminitdata" holds the values.
 *
 * Replies: 3 with the TemplateVO; 9 when the template had to be asked for again (sent once, with
 * empty pk and ts); 4 {"exception"}; 5 {"flagexception"}; -10 on a transport failure.
 */
public class BaseTempInitDataProvider extends WAVORequester {

	public static final int TEMPLATE_OK = 3;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;
	public static final int RETRY = 9;

	/**
	 * Sent in both actions and used to pick the stored template key. When it is null, orgid is
	 * empty and no funinfo group is sent.
	 */
	private FunInfoVO funInfo;
	/**
	 * Set only by getTemplateAndInit_rl and cleared by getTemplateAndInit, so a plain call never
	 * carries a mainfuninfo group left from an earlier call.
	 */
	private FunInfoVO mainFunInfo;
	private TemplateCacheManager cacheManager;
	/**
	 * Kept from the last send so that retry can resend the same request. onRequested also uses it
	 * to tell the template reply from the init reply.
	 */
	private String templateAction;
	private String initAction;
	private String objectType;
	private String id;
	/**
	 * 1 on the first try and 2 after retry. At 2 the template action sends empty pk and ts, and
	 * onRequested records a failure instead of retrying again. Only retry writes it.
	 */
	private int times = 1;

	public BaseTempInitDataProvider(BaseActivity context, Handler handler, FunInfoVO funInfo, String compId) {
		super(context, handler, 100);
		this.funInfo = funInfo;
		if (compId != null) {
			this.compomentId = compId;
		}
		// Built once per provider and shared: send reads the key from it, and onRequested saves
		// the template to it and reads the template back.
		cacheManager = new TemplateCacheManager(context);
	}

	public void getTemplateAndInit(String templateAction, String initAction, String objectType, String id) {
		this.mainFunInfo = null;
		send(templateAction, initAction, objectType, id);
	}

	/** As getTemplateAndInit, for a form that belongs to a main object's function. */
	public void getTemplateAndInit_rl(String templateAction, String initAction, String objectType, String id,
			FunInfoVO mainFunInfo) {
		this.mainFunInfo = mainFunInfo;
		send(templateAction, initAction, objectType, id);
	}

	private void send(String templateAction, String initAction, String objectType, String id) {
		this.templateAction = templateAction;
		this.initAction = initAction;
		this.objectType = objectType;
		this.id = id;
		// The key gives the pk and ts of the stored template for this function and object type.
		// The server can then answer flag 0 when that copy is current.
		CacheKeyMoule key = cacheManager.getCacheKey(funInfo, objectType);
		// On the second try the template action names no stored copy. The init action below still
		// sends the stored key's pk and ts.
		String pk = times == 2 ? "" : key.getPkvalue();
		String ts = times == 2 ? "" : key.getTsvalue();
		String orgid = funInfo == null || funInfo.getOrgid() == null ? "" : funInfo.getOrgid();

		// Both actions go into one WARequestVO under the same component, so onRequested sees both
		// replies in one call.
		WARequestVO requestVO = new WARequestVO(this);
		WAReqActionVO template = WAReqActionVO.createCommonActionVO(templateAction);
		template.addPar("templatepk", pk);
		template.addPar("ts", ts);
		template.addPar("timezone", StaticString.timezone);
		template.addPar("objecttype", objectType);
		template.addPar("orgid", orgid);
		if (funInfo != null) {
			template.addPar(funInfo.getParams("funinfo"));
		}
		requestVO.addWAActionVO(compomentId, template);

		WAReqActionVO init = WAReqActionVO.createCommonActionVO(initAction);
		init.addPar("id", id == null ? "" : id);
		init.addPar("templatepk", key.getPkvalue());
		init.addPar("ts", key.getTsvalue());
		init.addPar("orgid", orgid);
		init.addPar("objecttype", objectType);
		if (funInfo != null) {
			init.addPar(funInfo.getParams("funinfo"));
		}
		if (mainFunInfo != null) {
			init.addPar(mainFunInfo.getParams("mainfuninfo"));
		}
		requestVO.addWAActionVO(compomentId, init);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, requestVO);
	}

	/**
	 * RETRY reaches the Handler before the new request is sent, and the request reuses the fields
	 * saved by the last send.
	 */
	private void retry(String desc) {
		times = 2;
		handler.sendMessage(makeMessage(RETRY, desc));
		send(templateAction, initAction, objectType, id);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO(compomentId).actionList;
		ExceptionEncapsulationVO part = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flag = new ExceptionEncapsulationVO();
		TemplateVO templateVO = null;
		FormInitDataVO formInit = null;
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Flag 3 (fresh template) and flag 0 (stored copy current) are the usable answers. No
			// reply or any other flag becomes a flag message, which uses desc only when it is
			// non-empty.
			if (resVO == null || (resVO.flag != 0 && resVO.flag != 3)) {
				flag.getFlagmessageList().add(resVO != null && resVO.desc != null && resVO.desc.length() > 0
						? resVO.desc : actionType + context.getString(R.string.noDataReturn));
				continue;
			}
			try {
				// Replies are matched by action type. Any action whose type is not the template
				// action is read as the init reply.
				if (actionType.equals(templateAction)) {
					if (resVO.flag == 3) {
						WAResStructVO structVO = resVO.responseList.get(0);
						templateVO = TemplateVO.loadVO((Map) structVO.returnValue.get(0));
						// A valid template is stored, and the returned object is then taken from
						// cacheManager.getTemplateVO().
						if (templateVO != null && templateVO.isVaild()) {
							cacheManager.saveTemplateVO(templateVO);
							templateVO = cacheManager.getTemplateVO();
						} else if (times == 1) {
							// On the first try an invalid template clears the cached parameters
							// and asks again. return skips the rest of this reply, including the
							// init action, because the new request brings both again.
							cacheManager.clearParaCahe();
							retry(resVO.desc);
							return;
						} else {
							part.getMessageList().add(actionType + " ");
						}
					} else {
						// Flag 0 means the stored copy is current, so the template comes from the
						// cache. If nothing is stored, the first try retries and the second
						// records a failure.
						templateVO = cacheManager.getTemplateVO();
						if (templateVO == null) {
							if (times == 1) {
								retry(resVO.desc);
								return;
							}
							part.getMessageList().add(actionType + " ");
						}
					}
				} else {
					// A missing response, a missing return value or a wrong cast throws here and
					// is recorded by the catch below.
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					formInit = new FormInitDataVO();
					formInit.setAttributes((Map) data.get("forminitdata"));
				}
			} catch (Exception e) {
				part.getMessageList().add(actionType + " ");
				e.printStackTrace();
			}
		}
		// Merging needs both parts, and it runs before the outcome is chosen. A flag or parse
		// failure still sends only the error map, not the merged template.
		if (templateVO != null && formInit != null) {
			merge(templateVO, formInit);
		}
		// Flag messages come first, then parse failures, and only then TEMPLATE_OK. If no init
		// action was answered, TEMPLATE_OK carries the template without merged values.
		if (flag.getFlagmessageList().size() != 0) {
			Map dataMap = new HashMap();
			dataMap.put("flagexception", flag);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (part.getMessageList().size() != 0) {
			Map dataMap = new HashMap();
			dataMap.put("exception", part);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		} else {
			handler.sendMessage(makeMessage(TEMPLATE_OK, templateVO));
		}
	}

	/** Puts the initial values, formulas and refer filters into the template's elements. */
	private void merge(TemplateVO templateVO, FormInitDataVO formInit) {
		// The same formula and filter lists are attached to every group's elements and also set on
		// the template at the end.
		List<ResFomulaVO> fomulas = formInit.getFomulastruct();
		ArrayList<RelateFilterVO> filters = formInit.getRelatedfilterlist();
		ElementGroupVO4Header bound = templateVO.getHeaderbound();
		if (bound != null) {
			attach(bound.getElements(), fomulas, filters);
			setValues(bound.getElements(), formInit.getBoundvaluelist());
		}
		// Header groups are collected first so setHeaderValues can look for each key across all of
		// them.
		List<List<ElementDataVO>> headers = new ArrayList<List<ElementDataVO>>();
		for (ElementGroupVO4Header header : templateVO.getHeaderList()) {
			attach(header.getElements(), fomulas, filters);
			headers.add(header.getElements());
		}
		setHeaderValues(headers, formInit.getHinitvaluelist());
		for (ElementGroupVO4Body body : templateVO.getBodyList()) {
			attach(body.getElements(), fomulas, filters);
			// Body values are matched to a body group by childdocid. An entry with a null
			// childdocid is skipped.
			if (formInit.getBinfoinitvaluelist() != null) {
				for (BinfoInitValueVO b : formInit.getBinfoinitvaluelist()) {
					if (b.getChilddocid() != null && b.getChilddocid().equals(body.getChilddocid())) {
						setValues(body.getElements(), b.getBinitvaluelist());
					}
				}
			}
		}
		// Line values fill copies of the first body group only. Each entry with that group's
		// childdocid becomes a new line group sharing the pattern's childdocid and summary. For
		// example, three matching entries add three line groups, and entries with another
		// childdocid are dropped.
		if (formInit.getBminfoinitvaluelist() != null && !templateVO.getBodyList().isEmpty()) {
			ElementGroupVO4Body pattern = templateVO.getBodyList().get(0);
			for (BminfoInitValueVO line : formInit.getBminfoinitvaluelist()) {
				if (line.getChilddocid() == null || !line.getChilddocid().equals(pattern.getChilddocid())) {
					continue;
				}
				List<ElementDataVO> elements = new ArrayList<ElementDataVO>();
				for (ElementDataVO e : pattern.getElements()) {
					// Each line gets element objects from copy(), and its values are set on those
					// rather than on the pattern's elements.
					elements.add(e.copy());
				}
				setValues(elements, line.getBinitvaluelist());
				ElementGroupVO4Body lineBody = new ElementGroupVO4Body();
				lineBody.setChilddocid(pattern.getChilddocid());
				lineBody.setElements(elements);
				lineBody.setElementsSummary(pattern.getElementsSummary());
				templateVO.getLinesBodyList().add(lineBody);
			}
		}
		templateVO.setFomulastruct(fomulas);
		templateVO.setRelateFilter(filters);
	}

	/**
	 * For each element, only the first formula and the first filter with a matching item key are
	 * attached. Elements with no match keep what they had.
	 */
	private static void attach(List<ElementDataVO> elements, List<ResFomulaVO> fomulas,
			List<RelateFilterVO> filters) {
		for (ElementDataVO e : elements) {
			if (fomulas != null) {
				for (ResFomulaVO f : fomulas) {
					if (f.getItemkey() != null && f.getItemkey().equals(e.getItemKey())) {
						e.setResFomula(f);
						break;
					}
				}
			}
			if (filters != null) {
				for (RelateFilterVO f : filters) {
					if (f.getItemKey() != null && f.getItemKey().equals(e.getItemKey())) {
						e.setrFilter(f);
						break;
					}
				}
			}
		}
	}

	/** The header values go to the header group that has the key; a key no group has is added hidden to the first. */
	private static void setHeaderValues(List<List<ElementDataVO>> groups, List<ItemInitValueVO> values) {
		// A null value list or no header groups leaves every header untouched.
		if (values == null || groups.isEmpty()) {
			return;
		}
		for (ItemInitValueVO item : values) {
			// The scan goes through every group without stopping, so a key found in several groups
			// goes to the last of them. A key no group has stays on the first group, where
			// setValues adds it hidden.
			List<ElementDataVO> target = groups.get(0);
			for (List<ElementDataVO> group : groups) {
				for (ElementDataVO e : group) {
					if (item.getItemkey() != null && item.getItemkey().equals(e.getItemKey())) {
						target = group;
					}
				}
			}
			// Wrapping a single item lets setValues do the matching and the hidden-element
			// fallback.
			List<ItemInitValueVO> one = new ArrayList<ItemInitValueVO>();
			one.add(item);
			setValues(target, one);
		}
	}

	/**
	 * A refer or combo element takes the value as its pk and the text as its default; any other
	 * element takes the value. A key the template lacks is added as a hidden element.
	 */
	private static void setValues(List<ElementDataVO> elements, List<ItemInitValueVO> values) {
		if (values == null) {
			return;
		}
		for (ItemInitValueVO item : values) {
			boolean found = false;
			// Every element with the key is set, not only the first one.
			for (ElementDataVO e : elements) {
				if (item.getItemkey() != null && item.getItemkey().equals(e.getItemKey())) {
					found = true;
					// For example, a combo element given realvalue "A" and showvalue "B" gets pk
					// "A" and default "B"; any other type would get default "A".
					if ("refertype".equals(e.getItemType()) || "combo".equals(e.getItemType())
							|| "referto".equals(e.getItemType()) || "treerefer".equals(e.getItemType())) {
						e.setDefaultReferPK(item.getRealvalue());
						e.setDefaultValue(item.getShowValue());
					} else {
						e.setDefaultValue(item.getRealvalue());
					}
				}
			}
			// Items without a key are dropped. The new element is appended to the same list, so a
			// later item with that key matches it.
			if (!found && item.getItemkey() != null) {
				ElementDataVO e = new ElementDataVO();
				e.setItemKey(item.getItemkey());
				e.setItemType("initnulltype");
				e.setVisible(false);
				e.setAllowEmpty(true);
				e.setDefaultValue(item.getRealvalue());
				elements.add(e);
			}
		}
	}
}
