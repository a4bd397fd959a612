/*
 * Adds nothing of its own: every row is built by the customer list adapter, so changes to row
 * layout belong there.
 */
package wa.android.crm.opportunity.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerNewListAdapter;

/**
 * Rows of the opportunity list: each opportunity's listed values, as the object lists show them.
 */
public class OpportunityListAdapter extends CustomerNewListAdapter {

	public OpportunityListAdapter(Context c, List<MajorObjectVO> list) {
		super(c, list);
	}
}
