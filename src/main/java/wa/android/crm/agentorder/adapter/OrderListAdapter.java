/*
 * Binds a list of OrderVO rows into the sales-order list layout, one inflated row per order, with
 * item ids equal to positions.
 */
package wa.android.crm.agentorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.agentorder.data.OrderVO;
import wa.android.yonyoucrm.R;

/**
 * Rows of the sales-order list: code and state, customer, date and amount.
 */
public class OrderListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	/**
	 * Not copied: the caller's list is read directly, so getCount and getView follow any change
	 * the caller makes to it.
	 */
	private final List<OrderVO> orders;

	public OrderListAdapter(Context context, List<OrderVO> orders) {
		this.inflater = LayoutInflater.from(context);
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so rows have no id beyond their place in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, and all five fields are overwritten below, so no
			// old values remain.
			convertView = inflater.inflate(R.layout.sales_order_list_item, parent, false);
		}
		OrderVO order = orders.get(position);
		((TextView) convertView.findViewById(R.id.agentorder_list_item_1)).setText(order.getCode());
		((TextView) convertView.findViewById(R.id.agentorder_list_item_2)).setText(order.getCustomername());
		((TextView) convertView.findViewById(R.id.agentorder_list_item_3)).setText(order.getDate());
		((TextView) convertView.findViewById(R.id.agentorder_list_item_4)).setText(order.getMoney());
		((TextView) convertView.findViewById(R.id.sales_order_status)).setText(order.getStatus());
		return convertView;
	}
}
