/*
 * Reuses the customer form screen unchanged except for the save action, which is always looked up
 * as the opportunity's.
 */
package wa.android.crm.opportunity.activity;

import wa.android.crm.customer.activity.CustomerNewFormActivity;

/**
 * The success-close form of an opportunity (opened from the filtered opportunity list when the
 * server enables it): the object form of its "templatevo" (template and init data of the object
 * type BOSuccessClose, object type "15"), saved as the opportunity's form with that sub-business
 * type; a save returns result 1.
 */
public class BOSucActionFormActivity extends CustomerNewFormActivity {

	/** Type "15" has no save action of its own: the opportunity's ("4") is sent. */
	@Override
	protected String getSaveActionType(String objectType) {
		// The objectType argument is ignored on purpose, so every save goes out with type "4".
		return super.getSaveActionType("4");
	}
}
