package wa.android.crm.action.activity;

/**
 * The action detail opened when a detail screen asks the object list to show another action
 * (same extras as NewActionDetailActivity: id, actiontype, objectType, funinfo, titleStr).
 */
public class ActionDetailActivity extends NewActionDetailActivity {
}
