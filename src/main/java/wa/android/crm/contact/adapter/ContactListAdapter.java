/*
 * Adds nothing to CustomerNewListAdapter; the constructor only passes it the context and the
 * MajorObjectVO rows, so row changes belong in the parent.
 */
package wa.android.crm.contact.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerNewListAdapter;

/**
 * The object list's contact rows: each row shows the row's styled values on up to six
 * lines, as the customer rows do.
 */
public class ContactListAdapter extends CustomerNewListAdapter {

	public ContactListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}
}
