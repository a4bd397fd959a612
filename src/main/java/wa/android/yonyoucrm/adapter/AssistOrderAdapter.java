/*
 * Adds nothing to CustomerNewListAdapter: the constructor passes the context and row list straight
 * to it, so all row building happens there.
 */
package wa.android.yonyoucrm.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerNewListAdapter;

/**
 * The object list's assist order rows: each row shows the row's styled values on up to six
 * lines, as the customer rows do.
 */
public class AssistOrderAdapter extends CustomerNewListAdapter {

	public AssistOrderAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}
}
