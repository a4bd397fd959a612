package wa.android.crm.customerform.activity;

import wa.android.crm.object.activity.ObjectDetailActivity;

/**
 * The detail of a custom form (kind 6), opened from its list.
 */
public class CustomerFormDetailActivity extends ObjectDetailActivity {
}
