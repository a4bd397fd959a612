/*
 * setData files each handoff into the state its section owns: tab-list rows, count sections by
 * kind, or employees. It then calls show, which clears the container and rebuilds it from that
 * state. Until onCreateView runs, and again after onDestroyView, container is null and show does
 * nothing, so handoffs are only stored and drawn later. The section field picks the layout. A
 * section 3 handoff never replaces section 1, so the employees are drawn under the count sections.
 * Every tap is passed to the listener from the latest setData.
 */
package wa.android.yonyoucrm.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.adapter.ItemDetailGroup;
import wa.android.crm.object.data.EmployeeVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.libs.commonform.data.ObjectListItem;
import wa.android.yonyoucrm.R;

/**
 * One tab of the customer home. It shows what setData hands it: a list of related records
 * (section 0 the actions, 4 the assist orders; map {nomajorlist, isAddMore}) with a row to load
 * more or fold back, the "相关内容" count sections (section 1; one map per related kind:
 * {nomajorlist, &lt;relatetype&gt;, nummap}, each a header with its name, count and add button and
 * its first rows) and below them the employees (section 3; map {employee: List&lt;EmployeeVO&gt;};
 * alone when no count section came), or a tab list of sales orders (section 2). Taps go back
 * to the host through onListItemClickEvent. Data that comes before the view exists is kept and
 * shown once the view is created.
 */
public class TabFragment extends Fragment {

	/** What the host does when the user taps in a tab. */
	public interface onListItemClickEvent {
		/** A row of a tab list (Action, SalesOrder, AssistOrder). */
		void onListItemClick(NoMajorVO noMajorVO, String relateType);

		/** The header of a count section. */
		void rodButtonCLick(RelateShowItem item);

		/**
		 * Called from the add button on the employee header, which is always visible.
		 */
		void addEmployee();

		void delEmployee(EmployeeVO e);

		/**
		 * Loads more actions (isAddMore true: from start line size on) or folds the list back
		 * to its first page (isAddMore false).
		 */
		void moreActionClick(int size, boolean isAddMore);

		void moreSalesOrderClick(int size, boolean isAddMore);

		/**
		 * Called for any relatetype other than "Action" and "SalesOrder", so an unrecognised kind
		 * also comes here.
		 */
		void moreAssitOrderClick(int size, boolean isAddMore);

		/** The listener of a count section's add button, or null for none. */
		View.OnClickListener addRelatedItemListener(RelateShowItem item);

		/** A row of a count section. */
		void onMainViewClickEvent(String type, NoMajorVO i);
	}

	/** The rows the host asks for on a first load and on a "more" load of a tab list. */
	private static final int FIRST_PAGE = 6;
	/**
	 * A page of at least these sizes (FIRST_PAGE for a first page, MORE_PAGE for a "more" page)
	 * counts as full, so the "load more" row is offered.
	 */
	private static final int MORE_PAGE = 25;

	/**
	 * Stays -1 until the first setData. show then takes the tab-list branch, but the list is empty
	 * and loaded is false, so nothing is drawn and the no-data text stays hidden.
	 */
	private int section = -1;
	private String relatetype;
	private onListItemClickEvent listener;
	/**
	 * The no-data text appears only after data has been handed, never before the first load.
	 */
	private boolean loaded = false;

	// A tab list (sections 0, 4): the rows shown, whether they include "more" pages, and the size
	// of the last page received.
	private List<NoMajorVO> rows = new ArrayList<NoMajorVO>();
	private boolean isAddMore = false;
	/**
	 * Compared with FIRST_PAGE or MORE_PAGE in showList to decide between "load more" and
	 * "collapse".
	 */
	private int lastPageSize = 0;

	// The count sections (section 1), by related kind.
	@SuppressWarnings("rawtypes")
	private Map<String, Map> sections = new HashMap<String, Map>();

	// The employees (section 3), once handed.
	private List<EmployeeVO> employees = new ArrayList<EmployeeVO>();
	/**
	 * Once true it is never reset, not even by removeMainView, so the employees keep showing under
	 * the count sections.
	 */
	private boolean hasEmployees = false;

	private LinearLayout container;
	private TextView noDataView;
	private LayoutInflater inflater;

	public TabFragment() {
	}

	/**
	 * Hands the tab its data: section 0 actions / 2 sales orders / 4 assist orders (a tab list of
	 * relatetype), 1 the count section of relatetype, 3 the employees (shown below the count
	 * sections).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setData(int section, Serializable data, String relatetype, onListItemClickEvent listener) {
		// Employees handed after count sections leave section at 1, so both are drawn. Employees
		// handed first are still drawn once section becomes 1, because show checks hasEmployees.
		if (section != 3 || this.section != 1) {
			this.section = section;
		}
		this.listener = listener;
		// Every section's data is cast to Map, so a handoff that is not a Map throws
		// ClassCastException.
		Map map = (Map) data;
		if (section == 1) {
			// A later handoff of the same kind replaces the earlier one. Insertion order does not
			// matter because showSections sorts by position.
			sections.put(relatetype, map);
		} else if (section == 3) {
			hasEmployees = true;
			// A fresh list each time, so a second employee handoff replaces the people shown
			// rather than adding to them.
			employees = new ArrayList<EmployeeVO>();
			List<EmployeeVO> list = (List<EmployeeVO>) map.get("employee");
			if (list != null) {
				employees.addAll(list);
			}
		} else {
			this.relatetype = relatetype;
			NoMajorList list = (NoMajorList) map.get("nomajorlist");
			List<NoMajorVO> page = list != null && list.getNoMajorList() != null ? list.getNoMajorList()
					: new ArrayList<NoMajorVO>();
			Object more = map.get("isAddMore");
			// A missing or non-Boolean "isAddMore" counts as false, so the page is treated as a
			// first page.
			isAddMore = more instanceof Boolean && ((Boolean) more).booleanValue();
			// A "more" page is added below the rows shown; a first page replaces them.
			if (!isAddMore) {
				rows.clear();
			}
			rows.addAll(page);
			// For example, a first page of 6 rows followed by a "more" page of 25 leaves 31 rows,
			// with lastPageSize 25.
			lastPageSize = page.size();
		}
		loaded = true;
		// Does nothing before onCreateView. The view then draws whatever is stored at that point.
		show();
	}

	/** Drops the count sections (the host asks for them all again). */
	public void removeMainView() {
		// Only the count sections go. The employees stay, so they may be drawn on their own until
		// the sections come back.
		sections.clear();
		show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.tab_fragment, parent, false);
		container = (LinearLayout) view.findViewById(R.id.tab_container);
		noDataView = (TextView) view.findViewById(R.id.tab_nodata);
		// Draws any data that setData stored before the view existed.
		show();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, setData and removeMainView only store state. The inflater is kept and
		// replaced at the next onCreateView.
		container = null;
		noDataView = null;
	}

	private void show() {
		if (container == null) {
			return;
		}
		// Each call rebuilds every row from stored state, so the stored lists are the only source
		// of what appears.
		container.removeAllViews();
		boolean empty;
		if (section == 1) {
			empty = showSections();
			if (hasEmployees) {
				// showEmployees always returns false, so once employees are handed the no-data
				// text stays hidden even with no count sections.
				empty = showEmployees();
			}
		} else if (section == 3) {
			empty = showEmployees();
		} else {
			empty = showList();
		}
		noDataView.setVisibility(loaded && empty ? View.VISIBLE : View.GONE);
	}

	/** A tab list: its rows, then "加载更多" while the last page was full, or "收起" after more pages. */
	private boolean showList() {
		for (final NoMajorVO vo : rows) {
			View row = addRow(vo);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// relatetype is a field read at tap time, so a row reports the kind from the
					// latest setData.
					listener.onListItemClick(vo, relatetype);
				}
			});
		}
		// With 6 first-page rows, 6 >= 6 gives "load more" with start 7. A "more" page of 25 (31
		// rows) gives start 32. A "more" page of 10 (16 rows) is short, so "collapse" is shown
		// with 16.
		if (lastPageSize >= (isAddMore ? MORE_PAGE : FIRST_PAGE)) {
			// Start lines count from 1, so the next page starts after the rows shown.
			addMoreRow(getString(R.string.tab_load_more), rows.size() + 1, true);
		} else if (isAddMore) {
			// A short first page shows neither row, because isAddMore is false there.
			addMoreRow(getString(R.string.tab_collapse), rows.size(), false);
		}
		return rows.isEmpty();
	}

	private void addMoreRow(String text, final int size, final boolean addMore) {
		TextView more = (TextView) inflater.inflate(R.layout.tab_fragment_more, container, false);
		more.setText(text);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The kind is read when the row is tapped, not when it is built, and picks which
				// host method is called.
				if ("Action".equals(relatetype)) {
					listener.moreActionClick(size, addMore);
				} else if ("SalesOrder".equals(relatetype)) {
					listener.moreSalesOrderClick(size, addMore);
				} else {
					listener.moreAssitOrderClick(size, addMore);
				}
			}
		});
		container.addView(more);
	}

	/** The count sections, in the host's order of related kinds ("nummap": kind to position). */
	@SuppressWarnings("rawtypes")
	private boolean showSections() {
		List<String> types = new ArrayList<String>(sections.keySet());
		Collections.sort(types, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// A kind without an Integer position gets Integer.MAX_VALUE and so sorts after the
				// kinds that have one.
				return position(a) - position(b);
			}
		});
		for (String type : types) {
			showSection(type, sections.get(type));
		}
		return types.isEmpty();
	}

	@SuppressWarnings("rawtypes")
	private int position(String type) {
		// Each section carries its own nummap, and the position is looked up there under the
		// section's own kind key.
		Map nummap = (Map) sections.get(type).get("nummap");
		Object pos = nummap != null ? nummap.get(type) : null;
		return pos instanceof Integer ? ((Integer) pos).intValue() : Integer.MAX_VALUE;
	}

	/**
	 * One count section: the header (name, count, add button) and its rows. The relation itself
	 * comes under the kind's key when the reply carries it; otherwise the header shows the kind's
	 * name and a tap opens the kind's full list through the host.
	 */
	@SuppressWarnings("rawtypes")
	private void showSection(final String type, Map map) {
		Object value = map.get(type);
		// A value that is missing or not a RelateShowItem is handled as no relation: a kind-name
		// title, no count and no add button.
		final RelateShowItem item = value instanceof RelateShowItem ? (RelateShowItem) value : null;
		View header = inflater.inflate(R.layout.tab_fragment_section, container, false);
		TextView title = (TextView) header.findViewById(R.id.tab_section_title);
		TextView count = (TextView) header.findViewById(R.id.tab_section_count);
		Button add = (Button) header.findViewById(R.id.tab_section_add);
		title.setText(item != null && item.getRelatename() != null ? item.getRelatename() : kindName(type));
		count.setText(item != null && item.getRelatenum() != null ? "(" + item.getRelatenum() + ")" : "");
		// The add button is only ever made visible here. It needs "add" among the item's actions
		// and a non-null listener from the host; otherwise it keeps the layout's own visibility.
		if (item != null && item.getActiondesclist() != null && item.getActiondesclist().contains("add")) {
			View.OnClickListener addListener = listener.addRelatedItemListener(item);
			if (addListener != null) {
				add.setVisibility(View.VISIBLE);
				add.setOnClickListener(addListener);
			}
		}
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no relation, the tap reaches the host only if the listener also implements
				// ItemDetailGroup.onViewClick; otherwise it does nothing.
				if (item != null) {
					listener.rodButtonCLick(item);
				} else if (listener instanceof ItemDetailGroup.onViewClick) {
					((ItemDetailGroup.onViewClick) listener).onViewClick(type);
				}
			}
		});
		container.addView(header);
		NoMajorList list = (NoMajorList) map.get("nomajorlist");
		if (list != null && list.getNoMajorList() != null) {
			// Every row the reply carries is drawn; count sections have no paging or "more" row.
			for (final NoMajorVO vo : list.getNoMajorList()) {
				View row = addRow(vo);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onMainViewClickEvent(type, vo);
					}
				});
			}
		}
	}

	/** The shown name of a related kind (as the host's detail titles name them). */
	private static String kindName(String type) {
		if ("Lead".equals(type)) {
			return "线索";
		} else if ("BNSOportunity".equals(type)) {
			return "商机";
		} else if ("Contact".equals(type)) {
			return "联系人";
		} else if ("CustomerEquipment".equals(type)) {
			return "设备信息";
		} else if ("CompeteOrder".equals(type)) {
			return "竞品信息";
		} else if ("Receivables".equals(type)) {
			return "应收款项";
		}
		// Any other kind is shown under its own key.
		return type;
	}

	/** The employees: a header with the add button, then one row per person (delete if allowed). */
	private boolean showEmployees() {
		View header = inflater.inflate(R.layout.tab_fragment_section, container, false);
		((TextView) header.findViewById(R.id.tab_section_title)).setText(R.string.tab_employee_title);
		((TextView) header.findViewById(R.id.tab_section_count)).setText("(" + employees.size() + ")");
		Button add = (Button) header.findViewById(R.id.tab_section_add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.addEmployee();
			}
		});
		container.addView(header);
		for (final EmployeeVO e : employees) {
			View row = inflater.inflate(R.layout.tab_fragment_employee, container, false);
			((TextView) row.findViewById(R.id.tab_employee_name)).setText(e.getName());
			Button del = (Button) row.findViewById(R.id.tab_employee_del);
			// The host sets this flag when the Employee relation allows "del".
			if (CustomerDetailActivity.delete) {
				del.setVisibility(View.VISIBLE);
				del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.delEmployee(e);
					}
				});
			}
			container.addView(row);
		}
		// The header always counts as content, even with no employees.
		return false;
	}

	/**
	 * Adds a record row: its first shown value (or its name) as the title, the other shown values
	 * below, one a line. Values with no style are not shown.
	 */
	private View addRow(NoMajorVO vo) {
		View row = inflater.inflate(R.layout.tab_fragment_row, container, false);
		TextView title = (TextView) row.findViewById(R.id.tab_row_title);
		TextView text = (TextView) row.findViewById(R.id.tab_row_text);
		List<String> values = new ArrayList<String>();
		if (vo.getObjectListItemList() != null) {
			for (ObjectListItem item : vo.getObjectListItemList()) {
				// A value is shown only when it has both a value and a style.
				if (item.getValue() != null && item.getStyle() != null) {
					values.add(item.getValue());
				}
			}
		}
		// Values [A, B, C] give title A and text "B\nC". Values [A] give title A and hide the text
		// line. No values fall back to the record's name.
		if (values.isEmpty()) {
			title.setText(vo.getName());
			text.setVisibility(View.GONE);
		} else {
			title.setText(values.get(0));
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i < values.size(); i++) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(values.get(i));
			}
			text.setText(sb.toString());
			text.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
		}
		// The row is already in the container when it is returned; callers only add a click
		// listener.
		container.addView(row);
		return row;
	}
}
