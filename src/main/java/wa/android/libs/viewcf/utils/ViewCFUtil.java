/*
 * Renders a form detail into a panel in two passes. First, each header group becomes a titled
 * group of name/value rows. Then each non-empty body becomes one group of numbered lines. showRow
 * reads a row's first two items as the name and the value, and the value's mode decides the shown
 * text and the tap action. Both entry points share render: the static one builds its own panel
 * into a scroll view, and the instance one fills a given panel and can turn taps off.
 */
package wa.android.libs.viewcf.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.commonform.data.Body;
import wa.android.crm.commonform.data.ChildRowVO;
import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;
import wa.android.crm.commonform.data.ItemVO;
import wa.android.crm.commonform.data.RowVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.crm.commonform.view.WARow4ItemWithArrowAndLineNumber;
import wa.android.libs.groupview.OnIconClickedActions;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;

/**
 * Draws a read-only form detail (ShowFormDataVO): each header group as a titled group of name/value
 * rows, then each body's lines (number and first values) that open their details. A row's mode
 * decides what a tap does: "file"/"filefield" (value "count+attachitemkey") and "pic" (value
 * "fileid+filename") go to the attachment listener, "phone" dials, "email" writes a mail;
 * "percent" values get a "%".
 */
public class ViewCFUtil {

	/** Receives a tap on an attachment row: type "file"/"filefield" with [count, key], or "pic" with [fileid, filename]. */
	public static abstract class ItemWithAttachOnClickListener {
		protected abstract void onAttachClick(String type, String[] attachitemkeys);
	}

	/** Receives a tap on a body line: the line's name/value details. */
	public interface ChildOnClickListener {
		void onChildClick(List<ChildRowVO> childList);
	}

	/** Draws the detail into a new panel, the scroll view's only child. */
	public static void createAllBy(Context context, ShowFormDataVO data, ScrollView scrollView,
			ItemWithAttachOnClickListener attachListener, ChildOnClickListener childListener) {
		WAPanelView panel = new WAPanelView(context);
		// The static form uses an empty object name and always allows taps.
		render(context, data, panel, attachListener, childListener, "", true);
		scrollView.addView(panel);
	}

	/**
	 * Draws the detail into detailView and adds detailView to content; with clickable false the
	 * rows do not react to taps.
	 */
	public void createAllBy(Activity activity, ShowFormDataVO data, WAPanelView content,
			ItemWithAttachOnClickListener attachListener, ChildOnClickListener childListener, WAPanelView detailView,
			String objectType, String objName, boolean clickable) {
		render(activity, data, detailView, attachListener, childListener, objName == null ? "" : objName, clickable);
		content.addView(detailView);
	}

	private static void render(Context context, ShowFormDataVO data, WAPanelView panel,
			ItemWithAttachOnClickListener attachListener, ChildOnClickListener childListener, String objName,
			boolean clickable) {
		// Null data leaves the panel empty, but the caller still adds the panel.
		if (data == null) {
			return;
		}
		if (data.getHeader() != null) {
			for (HeaderVO header : data.getHeader()) {
				// Headers without groups are skipped. A group without rows is still added and
				// shows only its title.
				if (header.getListgroup() == null) {
					continue;
				}
				for (Group group : header.getListgroup()) {
					WAGroupView groupView = new WAGroupView(context);
					groupView.setTitle(group.getGroupname());
					if (group.getRow() != null) {
						for (RowVO row : group.getRow()) {
							NameValueView rowView = new NameValueView(context);
							showRow(context, rowView, row.getItem(), attachListener, clickable);
							groupView.addRow(rowView);
						}
					}
					panel.addGroup(groupView);
				}
			}
		}
		if (data.getBodylist() != null) {
			for (Body body : data.getBodylist()) {
				List<RowVO> rows = body.getBody();
				if (rows == null || rows.isEmpty()) {
					continue;
				}
				WAGroupView groupView = new WAGroupView(context);
				// The title is the object name, a fixed suffix and the row count in parentheses,
				// so 3 rows end in "(3)".
				groupView.setTitle(objName + "明细(" + rows.size() + ")");
				for (int i = 0; i < rows.size(); i++) {
					RowVO row = rows.get(i);
					WARow4ItemWithArrowAndLineNumber line = new WARow4ItemWithArrowAndLineNumber(context);
					// The style defaults to 2: a null or non-numeric style such as "abc" keeps 2,
					// while "3" gives 3.
					int style = 2;
					try {
						style = Integer.parseInt(row.getStyle());
					} catch (Exception e) {
						// no style: two values
					}
					line.setValuesForStyle(style, firstValues(row));
					// Lines are numbered from 1, so the first line shows "1.".
					line.setNum((i + 1) + ".");
					final List<ChildRowVO> children = row.getChild();
					// A line opens its details only when it has children, taps are allowed and a
					// listener is set; otherwise setGone is called on it.
					if (children != null && !children.isEmpty() && clickable && childListener != null) {
						final ChildOnClickListener listener = childListener;
						line.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A copy of the children is passed, so the listener cannot change
								// the row's own list.
								listener.onChildClick(new ArrayList<ChildRowVO>(children));
							}
						});
					} else {
						line.setGone();
					}
					groupView.addRow(line);
				}
				panel.addGroup(groupView);
			}
		}
	}

	private static List<String> firstValues(RowVO row) {
		List<String> values = new ArrayList<String>();
		if (row.getItem() != null) {
			for (ItemVO item : row.getItem()) {
				// One entry per item, in item order; an item without values adds "" so the
				// positions stay aligned.
				values.add(item.getValue() == null || item.getValue().isEmpty() ? "" : item.getValue().get(0));
			}
		}
		return values;
	}

	private static String first(ItemVO item) {
		return item == null || item.getValue() == null || item.getValue().isEmpty() ? "" : item.getValue().get(0);
	}

	/** Fills a name/value row from its items (0 the name, 1 the value) and wires its tap. */
	public static void showRow(final Context context, NameValueView view, List<ItemVO> items,
			final ItemWithAttachOnClickListener attachListener, boolean clickable) {
		// With no items the view is left untouched; with a single item, that item is shown as the
		// name with an empty value.
		if (items == null || items.isEmpty()) {
			return;
		}
		String name = first(items.get(0));
		if (items.size() < 2) {
			view.setValue(name, "");
			return;
		}
		ItemVO valueItem = items.get(1);
		String mode = valueItem.getMode() == null ? "" : valueItem.getMode();
		final String value = first(valueItem);
		String shown = value;
		if ("file".equals(mode) || "filefield".equals(mode)) {
			// Example: "3+key9" shows "3", and a tap passes ["3", "key9"]. Both "" and "0+key9"
			// show "0" and get no tap.
			final String[] keys = value.split("\\+");
			shown = keys.length > 0 && keys[0].length() > 0 ? keys[0] : "0";
			if (clickable && attachListener != null && !"0".equals(shown)) {
				final String type = mode;
				underline(view.getSizeTextView());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						attachListener.onAttachClick(type, new String[] { keys[0], keys.length > 1 ? keys[1] : "" });
					}
				});
			}
		} else if ("pic".equals(mode)) {
			final String[] keys = value.split("\\+");
			// Example: "f1+a.png" shows "a.png", and a tap passes both parts. A value without "+"
			// is shown whole and gets no tap.
			shown = keys.length > 1 ? keys[1] : value;
			if (clickable && attachListener != null && keys.length > 1) {
				underline(view.getSizeTextView());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						attachListener.onAttachClick("pic", new String[] { keys[0], keys[1] });
					}
				});
			}
		} else if ("phone".equals(mode) && clickable && value.length() > 0) {
			// Phone and email need taps allowed and a non-empty value; otherwise the value is
			// shown as it is, with no tap.
			underline(view.getSizeTextView());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnIconClickedActions.onMobileIconClicked(context, value);
				}
			});
		} else if ("email".equals(mode) && clickable && value.length() > 0) {
			underline(view.getSizeTextView());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnIconClickedActions.onMailIconClicked(context, value);
				}
			});
		} else if ("percent".equals(mode) && value.length() > 0) {
			// The percent sign is added even when taps are off, so "12" shows "12%".
			shown = value + "%";
		}
		view.setValue(name, shown);
	}

	private static void underline(TextView t) {
		// Tappable values are underlined, recoloured and set to 15 sp, which sets them apart from
		// plain values.
		t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		t.setTextColor(Color.rgb(0x1f, 0x00, 0xa0));
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	}
}
