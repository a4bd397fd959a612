/*
 * Turns every TemplateActionVO of a template into a WAReqActionVO under component WA00054 and
 * sends them all in one WARequestVO whose listener is this provider, so reply handling is the
 * inherited order-template code. Template actions carry only their id, type and function
 * parameters. Every other action also gets the related-object and prerequisite parameters.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.crm.agentorder.dataprovider.GetOrderTemplateVOProvider;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;

/**
 * Loads a form: sends the actions of a TemplateComponentVO in one request (a template action such
 * as getTemplate, and the init-data action of the object, e.g. getCustomerObjectInitData) and
 * merges the init values into the template as the order form does; message 3 carries the
 * TemplateVO, 9 asks for the request again, 4/5 report failures.
 */
public class TemplateVOProvider extends GetOrderTemplateVOProvider {

	public TemplateVOProvider(BaseActivity context, Handler handler) {
		super(context, handler);
	}

	/** The form of a main object (new or edit). */
	public void request0(TemplateComponentVO templatevo, List<PrerequisiteVO> prerequisites) {
		// Null relatetype and mainid leave those two parameters out entirely.
		request1(templatevo, prerequisites, null, null);
	}

	/**
	 * The form of a related object: the init action also names the kind of related object
	 * (relatetype) and the main object it is added to (mainid).
	 */
	public void request1(TemplateComponentVO templatevo, List<PrerequisiteVO> prerequisites, String relatetype,
			String mainid) {
		WARequestVO requestVO = new WARequestVO(this);
		// The action list is untyped, so each item is cast; an entry of another type throws
		// ClassCastException.
		for (Object o : templatevo.getActionList()) {
			TemplateActionVO ta = (TemplateActionVO) o;
			WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(ta.getActionType());
			if (ta.getId() != null) {
				actionVO.addPar("id", ta.getId());
			}
			if (ta.getObjecttype() != null) {
				actionVO.addPar("objecttype", ta.getObjecttype());
			}
			FunInfoVO funInfo = ta.getFunInfo();
			if (funInfo != null) {
				// Function info goes in twice: orgid and templatetype as plain parameters, and the
				// whole VO as the funinfo group.
				actionVO.addPar("orgid", funInfo.getOrgid());
				actionVO.addPar("templatetype", funInfo.getTemplateType());
				actionVO.addPar(funInfo.getParams("funinfo"));
			}
			if (ta.getNextInfo() != null) {
				actionVO.addPar(ta.getNextInfo().getParams("nextinfo"));
			}
			// Decided by name: any action type containing "Template", e.g. getTemplate, counts as
			// the template action; a null type counts as init data.
			boolean isTemplate = ta.getActionType() != null && ta.getActionType().contains("Template");
			if (!isTemplate) {
				if (relatetype != null) {
					actionVO.addPar("relatetype", relatetype);
				}
				if (mainid != null) {
					actionVO.addPar("mainid", mainid);
				}
				if (prerequisites != null) {
					actionVO.addPar(WAParameterExt.newWAParameterGroup("prerequisite",
							PrerequisiteVO.getParamsList(prerequisites)));
				}
			}
			// All actions share the one request, so the server answers them in a single reply.
			requestVO.addWAActionVO("WA00054", actionVO);
		}
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, requestVO);
	}
}
