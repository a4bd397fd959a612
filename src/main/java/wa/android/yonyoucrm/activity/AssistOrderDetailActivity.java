package wa.android.yonyoucrm.activity;

import wa.android.crm.commonform.activity.CFDetailActivity;

/**
 * The detail of a visit assist request (objectType "9"): the common object detail screen, opened
 * with the detail extras (isFunl, funinfo, id, actiontype {getAssistOrderDetail,
 * getAssistOrderRelatedObjectList}, objectType, titleStr, corpName).
 */
public class AssistOrderDetailActivity extends CFDetailActivity {
}
