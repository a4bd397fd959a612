/*
 * Turns a list of MajorObjectVO records into six-line customer rows for a list view. For each row,
 * getView collects the values of the fields that have both a value and a style and chooses a
 * rounded background from the row's position. It then passes the values to addValueToView, which
 * spreads one to eight values over the six text lines and hides the lines it does not use. In
 * refer mode the leading image is hidden and a check mark follows each record's selected flag.
 */
package wa.android.crm.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.libs.commonform.data.ObjectListItem;
import wa.android.yonyoucrm.R;

public class CustomerNewListAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<MajorObjectVO> visitItemList;
	protected Context context;
	/**
	 * Set only by the three-argument constructor, so it is false otherwise; when true, rows act as
	 * picker entries.
	 */
	protected boolean isReferList;

	public CustomerNewListAdapter(Context c, List<MajorObjectVO> visitItemList) {
		super();
		this.visitItemList = visitItemList;
		context = c;
		inflater = LayoutInflater.from(c);
	}

	public CustomerNewListAdapter(Context c,
			List<MajorObjectVO> visitItemList, boolean isReferList) {
		super();
		this.visitItemList = visitItemList;
		context = c;
		this.isReferList = isReferList;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * The list must be non-null, and its current size is read on every call.
	 */
	public int getCount() {
		return visitItemList.size();
	}

	public Object getItem(int position) {
		return visitItemList.get(position);
	}

	/**
	 * The row's position also serves as its id.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row views are recycled through Holder. Text line visibility set for an earlier row is
	 * restored in addValueToView before the lines are filled.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// A new row is inflated and its views are cached in a Holder on its tag; a recycled row
		// reuses the cached views.
		if (convertView == null) {
			holder = new Holder();

			convertView = inflater.inflate(R.layout.objlist_six_item_customer,
					null);
			holder.nameTextView1 = (TextView) convertView
					.findViewById(R.id.typevalue1);
			holder.nameTextView2 = (TextView) convertView
					.findViewById(R.id.typevalue2);
			holder.nameTextView3 = (TextView) convertView
					.findViewById(R.id.typevalue3);
			holder.nameTextView4 = (TextView) convertView
					.findViewById(R.id.typevalue4);
			holder.nameTextView5 = (TextView) convertView
					.findViewById(R.id.typevalue5);
			holder.nameTextView6 = (TextView) convertView
					.findViewById(R.id.typevalue6);
			holder.image = (ImageView) convertView
					.findViewById(com.yonyou.utils.R.id.image);
			holder.select_image = (ImageView) convertView
					.findViewById(R.id.select_image);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		List<String> values = new ArrayList<String>();

		MajorObjectVO majorObjectVO = visitItemList.get(position);
		List<ObjectListItem> listItem = visitItemList.get(position)
				.getObjectListItemList();
		// In refer mode select_image follows the record's flag. Outside refer mode it is never
		// touched, so it keeps the layout's own visibility.
		if (isReferList) {
			holder.image.setVisibility(View.GONE);
			if (majorObjectVO.getIsSelected()) {
				holder.select_image.setVisibility(View.VISIBLE);
			} else {
				holder.select_image.setVisibility(View.GONE);
			}
		} else {
			holder.image.setVisibility(View.VISIBLE);
		}
		// Only items with a non-null value and a non-null style count, and their order decides
		// which line each one lands on.
		if (listItem != null) {
			for (ObjectListItem item : listItem) {
				String value = item.getValue();
				if (value != null && item.getStyle() != null) {
					values.add(value);
				}
			}
		}
		// With three rows, positions 0, 1 and 2 get the top, middle and bottom backgrounds; a list
		// of one row gets the single background.
		if (getCount() == 1) {
			convertView
					.setBackgroundResource(com.yonyou.utils.R.drawable.common_row_single_bg);
		} else if (position == 0) {
			convertView
					.setBackgroundResource(com.yonyou.utils.R.drawable.common_row_top_bg);
		} else if (position == getCount() - 1) {
			convertView
					.setBackgroundResource(com.yonyou.utils.R.drawable.common_row_bottom_bg);
		} else {
			convertView
					.setBackgroundResource(com.yonyou.utils.R.drawable.common_row_mid_bg);
		}

		// Any exception while filling the lines is logged, and the row is still returned.
		try {
			addValueToView(values.size(), values, holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	public void addValueToView(int showSize, List<String> values, Holder holder) {
		if (showSize > 0 && showSize <= 8) {
			holder.nameTextView2.setVisibility(View.VISIBLE);
			holder.nameTextView3.setVisibility(View.VISIBLE);
			holder.nameTextView4.setVisibility(View.VISIBLE);
			holder.nameTextView5.setVisibility(View.VISIBLE);
			holder.nameTextView6.setVisibility(View.VISIBLE);
		}
		switch (showSize) {
		case 0:
			break;
		case 1:
			holder.nameTextView1.setText(values.get(0));
			holder.nameTextView2.setVisibility(View.GONE);
			holder.nameTextView3.setVisibility(View.GONE);
			holder.nameTextView4.setVisibility(View.GONE);
			holder.nameTextView5.setVisibility(View.GONE);
			holder.nameTextView6.setVisibility(View.GONE);
			break;
		case 2:
			holder.nameTextView1.setText(values.get(0));
			holder.nameTextView2.setText(values.get(1));
			holder.nameTextView3.setVisibility(View.GONE);
			holder.nameTextView4.setVisibility(View.GONE);
			holder.nameTextView5.setVisibility(View.GONE);
			holder.nameTextView6.setVisibility(View.GONE);
			break;
		case 3:
			holder.nameTextView1.setText(values.get(0));
			holder.nameTextView2.setText(values.get(1));
			holder.nameTextView3.setText(values.get(2));
			holder.nameTextView4.setVisibility(View.GONE);
			holder.nameTextView5.setVisibility(View.GONE);
			holder.nameTextView6.setVisibility(View.GONE);
			break;
		case 4:
			holder.nameTextView1.setText(values.get(0));
			holder.nameTextView2.setText(values.get(1));
			holder.nameTextView3.setText(values.get(2));
			holder.nameTextView4.setText(values.get(3));
			holder.nameTextView5.setVisibility(View.GONE);
			holder.nameTextView6.setVisibility(View.GONE);
			break;
		case 5:
			holder.nameTextView1.setText(values.get(0));
			holder.nameTextView2.setText(values.get(1));
			holder.nameTextView3.setText(values.get(2));
			holder.nameTextView4.setText(values.get(3));
			holder.nameTextView5.setText(values.get(4));
			holder.nameTextView6.setVisibility(View.GONE);
			break;
		case 6:
			holder.nameTextView1.setText(values.get(0));
			holder.nameTextView2.setText(values.get(1));
			holder.nameTextView3.setText(values.get(2));
			holder.nameTextView4.setText(values.get(3));
			// With six values, the fifth and sixth are shown in their own order.
			holder.nameTextView5.setText(values.get(4));
			holder.nameTextView6.setText(values.get(5));
			break;
		case 7:
			holder.nameTextView1.setText(values.get(0));
			holder.nameTextView2.setText(values.get(1) + "  " + values.get(2)
					+ "  " + values.get(3));
			holder.nameTextView3.setText(values.get(4));
			holder.nameTextView4.setText(values.get(5));
			holder.nameTextView5.setText(values.get(6));
			holder.nameTextView6.setVisibility(View.GONE);
			break;

		case 8:
			holder.nameTextView1.setText(values.get(0) + "  " + values.get(1));
			holder.nameTextView2.setText(values.get(2) + "  " + values.get(3)
					+ "  " + values.get(4));
			holder.nameTextView3.setText(values.get(5));
			holder.nameTextView4.setText(values.get(6));
			holder.nameTextView5.setText(values.get(7));
			holder.nameTextView6.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The views of one inflated row, cached on its tag so that a recycled row skips the
	 * findViewById lookups.
	 */
	class Holder {
		TextView nameTextView1;
		TextView nameTextView2;
		TextView nameTextView3;
		TextView nameTextView4;
		TextView nameTextView5;
		TextView nameTextView6;
		ImageView image;
		ImageView select_image;
	}
}
