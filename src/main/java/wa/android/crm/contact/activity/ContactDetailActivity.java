package wa.android.crm.contact.activity;

import wa.android.crm.object.activity.ObjectDetailActivity;

/**
 * The detail of a contact (kind 3), opened from its list.
 */
public class ContactDetailActivity extends ObjectDetailActivity {
}
