/*
 * Shows a list of ActionRefInfoVO as rows built in code. Each row keeps its views in a Holder
 * stored in its tag, so a recycled row is refilled without new lookups. The list is held by
 * reference, so changes the caller makes to it, such as a selected mark, appear after
 * notifyDataSetChanged.
 */
package wa.android.libs.commonform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.libs.commonform.data.ActionRefInfoVO;

/**
 * The rows of the related-list picker: name, then code and date; the picked row is marked with a
 * check and a tinted background. A row's id is its position in the list.
 */
public class ReferTOListAdapter extends BaseAdapter {

	private Context context;
	private List<ActionRefInfoVO> list;

	public ReferTOListAdapter(Context context, List<ActionRefInfoVO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a click's id indexes the same list directly.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is built only when none can be recycled. Every field of a reused row is set again
		// below, so no text, check or colour from an earlier item stays.
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			holder = new Holder();
			holder.name = new TextView(context);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.name.setTextColor(Color.BLACK);
			holder.info = new TextView(context);
			holder.info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			holder.info.setTextColor(Color.GRAY);
			texts.addView(holder.name);
			texts.addView(holder.info);
			// Width 0 with weight 1 gives the text column all the space the check mark does not
			// take.
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			holder.check = new TextView(context);
			holder.check.setText("✓");
			holder.check.setTextColor(Color.parseColor("#4A90D9"));
			holder.check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			row.addView(holder.check);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		ActionRefInfoVO vo = list.get(position);
		holder.name.setText(vo.getName());
		// Code and date are joined by two spaces, each only if it is non-empty: code "C01" alone
		// gives "C01", both give "C01" followed by two spaces and the date, and neither hides the
		// second line.
		StringBuilder info = new StringBuilder();
		if (vo.getCode() != null && vo.getCode().length() > 0) {
			info.append(vo.getCode());
		}
		if (vo.getDate() != null && vo.getDate().length() > 0) {
			if (info.length() > 0) {
				info.append("  ");
			}
			info.append(vo.getDate());
		}
		holder.info.setText(info.toString());
		holder.info.setVisibility(info.length() > 0 ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps the check's space, so the text does not shift when a
		// row is picked.
		holder.check.setVisibility(vo.getIsSelected() ? View.VISIBLE : View.INVISIBLE);
		convertView.setBackgroundColor(vo.getIsSelected() ? Color.parseColor("#E8F1FB") : Color.WHITE);
		return convertView;
	}

	private static class Holder {
		TextView name;
		TextView info;
		TextView check;
	}
}
