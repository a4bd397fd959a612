package wa.android.crm.serviceorder.activity;

import wa.android.crm.customer.activity.CustomerNewFormActivity;

/**
 * The form of a new service order (kind 7): the object form with the service order's template,
 * init data and save action (saveSeviceOrderData).
 */
public class ServiceOrderNewFormActivity extends CustomerNewFormActivity {
}
