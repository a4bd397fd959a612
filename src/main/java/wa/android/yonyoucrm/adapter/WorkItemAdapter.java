/*
 * Feeds a grid of mixed entries. The caller's list is kept by reference as allList, and list holds
 * what the grid shows. A caller sets isExtend and calls handleList, which rebuilds list and
 * refreshes the grid; getView then labels and colors each cell by its type. Until the first
 * handleList call, list is a plain copy of all entries with no extend item.
 */
package wa.android.yonyoucrm.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.WorkItemVO;

/**
 * The work-item grid of a visit row: its work items (WorkItemVO) and schedule actions (ActionVO),
 * each a name over its state. With more than MAX_SHOWN entries, the collapsed grid shows the first
 * ones and an "extend" item; the extended grid shows all and the "extend" item last.
 */
public class WorkItemAdapter extends BaseAdapter {

	/**
	 * Collapsed, the grid has this many cells: MAX_SHOWN - 1 entries plus the extend item.
	 */
	private static final int MAX_SHOWN = 4;

	private final BaseActivity context;

	private final List<Object> allList;

	private final boolean assistflag;

	/**
	 * One instance per adapter; getView finds it by identity, so a real work item with equal
	 * fields is never taken for it.
	 */
	private final WorkItemVO extendItem = new WorkItemVO("extend", "更多");

	/** Whether all entries are shown; handleList applies it. */
	public boolean isExtend = false;

	/** The entries shown, in grid order. */
	List<Object> list;

	public WorkItemAdapter(BaseActivity context, List<Object> list, Boolean assistflag) {
		this.context = context;
		this.allList = list;
		// A null Boolean counts as false.
		this.assistflag = assistflag != null && assistflag;
		this.list = new ArrayList<Object>(list);
	}

	/** Chooses the shown entries from isExtend. */
	public void handleList() {
		list = new ArrayList<Object>();
		// With MAX_SHOWN 4, up to 4 entries show as they are with no extend item. 6 entries show
		// as 3 plus the extend item when collapsed (4 cells), or as 6 plus the extend item when
		// extended (7 cells).
		if (allList.size() <= MAX_SHOWN) {
			list.addAll(allList);
		} else if (isExtend) {
			list.addAll(allList);
			list.add(extendItem);
		} else {
			list.addAll(allList.subList(0, MAX_SHOWN - 1));
			list.add(extendItem);
		}
		notifyDataSetChanged();
	}

	public List<Object> getList() {
		return list;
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
			convertView = View.inflate(context, R.layout.visit_workitem_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.workitem_name);
		TextView state = (TextView) convertView.findViewById(R.id.workitem_state);
		Object item = list.get(position);
		// The color is reset on every call, and both texts are set for each work item or action,
		// because convertView may be a recycled cell that still shows another entry.
		int color = Color.parseColor("#333333");
		if (item instanceof WorkItemVO) {
			WorkItemVO work = (WorkItemVO) item;
			if (work == extendItem) {
				name.setText(isExtend ? "收起" : "更多");
				state.setText("");
			} else {
				name.setText(work.getItemname());
				String status = work.getStatus();
				// Status "1" is completed, "2" expired and "-1" unavailable, each with its own
				// color; any other value, null included, is to do, in the default color.
				if ("1".equals(status)) {
					state.setText("已完成");
					color = Color.parseColor("#2E8B57");
				} else if ("2".equals(status)) {
					state.setText("已过期");
					color = Color.parseColor("#999999");
				} else if ("-1".equals(status)) {
					state.setText("不可用");
					color = Color.parseColor("#999999");
				} else {
					state.setText("待办");
				}
				// Assist rows act only on their forms.
				if (assistflag && !"CForm".equals(work.getItemtype())) {
					color = Color.parseColor("#999999");
				}
			}
		} else if (item instanceof ActionVO) {
			String type = ((ActionVO) item).getType();
			// Action types other than edit and delete show their raw type string.
			name.setText("edit".equals(type) ? "编辑" : "delete".equals(type) ? "删除" : type);
			state.setText("");
		}
		name.setTextColor(color);
		state.setTextColor(color);
		return convertView;
	}
}
