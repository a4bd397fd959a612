/*
 * Binds each MajorObjectVO to a recycled row: a text built from its item values, and three buttons
 * that report an action id and the row's position to the listener. Button visibility is read only
 * in getView, so setIsVisible shows at the next redraw, which the caller has to request with
 * notifyDataSetChanged.
 */
package wa.android.yonyoucrm.objectfilterlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.libs.commonform.data.ObjectListItem;

import wa.android.yonyoucrm.R;

/**
 * Opportunities of a message list: each row shows the opportunity's values and, when actions are
 * allowed, three buttons: delay ("1"), close as won ("2"), close as lost ("3").
 */
public class BOFilterListAdapter extends BaseAdapter {

	/** A row button was pressed: id "1" delay, "2" close as won, "3" close as lost. */
	public interface onBOFilterClickListener {
		void onItemClick(View view, String id, int positon);
	}

	private final Context context;

	private final List<MajorObjectVO> list;

	/**
	 * May stay null; a tap then does nothing.
	 */
	private onBOFilterClickListener mClickListener;

	private boolean isVisible = true;

	public BOFilterListAdapter(Context context, List<MajorObjectVO> list) {
		this.context = context;
		// The caller's list is kept, not copied, so rows follow later changes to it once the
		// adapter is notified.
		this.list = list;
	}

	public void setmClickListener(onBOFilterClickListener listener) {
		this.mClickListener = listener;
	}

	/** Shows or hides the row buttons. */
	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/** The position, which the screen uses as the row's index. */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bofilter, parent, false);
		}
		MajorObjectVO vo = list.get(position);
		((TextView) convertView.findViewById(R.id.bofilter_values)).setText(values(vo));
		convertView.findViewById(R.id.bofilter_actions).setVisibility(isVisible ? View.VISIBLE : View.GONE);
		// Listeners are set again on every call because a recycled row still carries the position
		// of the row it showed before.
		bind(convertView.findViewById(R.id.bofilter_delay), "1", position);
		bind(convertView.findViewById(R.id.bofilter_success), "2", position);
		bind(convertView.findViewById(R.id.bofilter_fail), "3", position);
		return convertView;
	}

	private void bind(View button, final String id, final int position) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onItemClick(v, id, position);
				}
			}
		});
	}

	/** The row's item values, one a line (the name when it has none). */
	static String values(MajorObjectVO vo) {
		StringBuilder sb = new StringBuilder();
		if (vo.getObjectListItemList() != null) {
			for (ObjectListItem item : vo.getObjectListItemList()) {
				// Null and empty values are skipped so no blank line appears.
				if (item.getValue() == null || item.getValue().length() == 0) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(item.getValue());
			}
		}
		// Values "A", "", null, "B" give "A\nB"; when all are empty or the item list is null, the
		// VO's name is shown instead.
		return sb.length() > 0 ? sb.toString() : vo.getName();
	}
}
