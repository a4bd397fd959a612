package wa.android.crm.serviceorder.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerNewListAdapter;

/**
 * The object list's service order rows: each row shows the row's styled values on up to six
 * lines, as the customer rows do.
 */
public class ServiceOrderListAdapter extends CustomerNewListAdapter {

	public ServiceOrderListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}
}
