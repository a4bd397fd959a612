package wa.android.crm.serviceorder.activity;

import wa.android.crm.object.activity.ObjectDetailActivity;

/**
 * The detail of a service order (kind 7), opened from its list.
 */
public class ServiceOrderDetailActivity extends ObjectDetailActivity {
}
