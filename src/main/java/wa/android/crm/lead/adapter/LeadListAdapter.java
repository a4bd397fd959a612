/*
 * A lead list adapter that adds nothing of its own: every row is built by CustomerNewListAdapter
 * from the same MajorObjectVO list.
 */
package wa.android.crm.lead.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerNewListAdapter;

/**
 * Rows of the lead list: each lead's listed values, as the object lists show them.
 */
public class LeadListAdapter extends CustomerNewListAdapter {

	public LeadListAdapter(Context c, List<MajorObjectVO> list) {
		super(c, list);
	}
}
