/*
 * Adds nothing of its own: the constructor passes the context and the MajorObjectVO list to
 * CustomerNewListAdapter, the same parent the contact rows use.
 */
package wa.android.crm.customer.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;

/**
 * The object list's customer form (and filtered customer) rows: each row shows the row's styled values on up to six
 * lines, as the customer rows do.
 */
public class CustomerListAdapter extends CustomerNewListAdapter {

	public CustomerListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}
}
