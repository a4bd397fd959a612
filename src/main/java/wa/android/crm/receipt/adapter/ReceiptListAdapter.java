/*
 * Adds no behaviour: every receipt row is built by the customer list adapter, so row changes
 * belong in that class.
 */
package wa.android.crm.receipt.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerNewListAdapter;

/**
 * The object list's receipt rows: each row shows the row's styled values on up to six
 * lines, as the customer rows do.
 */
public class ReceiptListAdapter extends CustomerNewListAdapter {

	public ReceiptListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}
}
