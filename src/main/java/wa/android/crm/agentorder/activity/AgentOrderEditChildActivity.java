package wa.android.crm.agentorder.activity;

import wa.android.libs.commonform.activity.CommonFormChildActivity;

/**
 * The body-line editor of the sales-order form: the common form's line editor, opened with the
 * order's template, lines and line number, returning the edited lines.
 */
public class AgentOrderEditChildActivity extends CommonFormChildActivity {
}
