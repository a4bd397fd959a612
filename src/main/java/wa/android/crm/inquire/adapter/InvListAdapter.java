/*
 * Binds the shared material list to rows. It keeps the caller's list rather than a copy, so the
 * caller changes that list and then calls notifyDataSetChanged.
 */
package wa.android.crm.inquire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.inquire.data.InvVO;
import wa.android.yonyoucrm.R;

/**
 * Rows of the inventory list: material name, code and specification, available quantity and
 * unit.
 */
public class InvListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	private final List<InvVO> invs;

	public InvListAdapter(Context context, List<InvVO> invs) {
		this.inflater = LayoutInflater.from(context);
		this.invs = invs;
	}

	@Override
	public int getCount() {
		return invs.size();
	}

	@Override
	public Object getItem(int position) {
		return invs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when a new search refills the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are fully rebound below, so no field keeps a previous material.
			convertView = inflater.inflate(R.layout.invlist_item_list, parent, false);
		}
		InvVO inv = invs.get(position);
		((TextView) convertView.findViewById(R.id.sales_inv_name)).setText(inv.getName());
		((TextView) convertView.findViewById(R.id.sales_inv_code)).setText(inv.getCode());
		((TextView) convertView.findViewById(R.id.sales_inv_spec)).setText(inv.getSpec());
		((TextView) convertView.findViewById(R.id.sales_inv_num)).setText(
				inv.getNum() + (inv.getUnit() == null ? "" : inv.getUnit()));
		return convertView;
	}
}
