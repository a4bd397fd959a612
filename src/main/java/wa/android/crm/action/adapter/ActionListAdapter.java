/*
 * Builds each row from the object's list items. Only items that have both a value and a style
 * count. The first of them is the title and the rest are joined on the info line. When no item
 * qualifies, the object's name becomes the title.
 */
package wa.android.crm.action.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.libs.commonform.data.ObjectListItem;
import wa.android.yonyoucrm.R;

/**
 * The rows of the action list: the first shown value of a row (values with a style) as its title,
 * the others on a second line.
 */
public class ActionListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<MajorObjectVO> list;

	public ActionListAdapter(Context context, List<MajorObjectVO> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row view is reused; both texts are always reset below, so no stale text
			// is left.
			convertView = inflater.inflate(R.layout.action_list_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.action_item_title);
		TextView info = (TextView) convertView.findViewById(R.id.action_item_info);
		List<String> values = new ArrayList<String>();
		MajorObjectVO vo = list.get(position);
		if (vo.getObjectListItemList() != null) {
			for (ObjectListItem item : vo.getObjectListItemList()) {
				// Items with no style are skipped even when they have a value.
				if (item.getValue() != null && item.getStyle() != null) {
					values.add(item.getValue());
				}
			}
		}
		// The name is used only when no styled item was found.
		if (values.isEmpty() && vo.getName() != null) {
			values.add(vo.getName());
		}
		title.setText(values.isEmpty() ? "" : values.get(0));
		StringBuilder rest = new StringBuilder();
		// For values ["A", "B", "C"], the title is "A" and the info line is "B  C", joined with
		// two spaces.
		for (int i = 1; i < values.size(); i++) {
			if (rest.length() > 0) {
				rest.append("  ");
			}
			rest.append(values.get(i));
		}
		info.setText(rest.toString());
		return convertView;
	}
}
