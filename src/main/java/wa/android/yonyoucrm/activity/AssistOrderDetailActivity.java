package wa.android.yonyoucrm.activity;

import wa.android.crm.object.activity.ObjectDetailActivity;

/**
 * The detail of a visit assist request (objectType "9"): the object detail screen, opened
 * with the detail extras (isFunl, funinfo, id, actiontype {getAssistOrderDetail,
 * getAssistOrderRelatedObjectList}, objectType, titleStr, corpName).
 */
public class AssistOrderDetailActivity extends ObjectDetailActivity {
}
