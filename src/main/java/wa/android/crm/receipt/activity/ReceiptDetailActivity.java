package wa.android.crm.receipt.activity;

import wa.android.crm.object.activity.ObjectDetailActivity;

/**
 * The detail of a receipt (kind 8), opened from its list.
 */
public class ReceiptDetailActivity extends ObjectDetailActivity {
}
