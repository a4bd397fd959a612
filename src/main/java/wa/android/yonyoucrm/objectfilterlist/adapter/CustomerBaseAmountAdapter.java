/*
 * Shows one row per customer and splits its items into the baseamount item, which is bound to an
 * EditText, and the rest, which are joined into a text. Each EditText gets one watcher when its
 * row is inflated, and that watcher writes into whatever item the field's tag holds. getView
 * retags the field on every recycle, so edits land in the item of the row now shown.
 * setEnableEditText redraws all rows so the enabled state applies at once.
 */
package wa.android.yonyoucrm.objectfilterlist.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.libs.commonform.data.ObjectListItem;
import wa.android.yonyoucrm.R;

/**
 * Customers with their base amount: each row shows the customer's values and an amount field
 * bound to the row's "baseamount" item, editable when the list allows it. Typed text goes straight
 * into that item's value.
 */
public class CustomerBaseAmountAdapter extends BaseAdapter {

	private static final String BASEAMOUNT = "baseamount";

	private final Context context;

	private final List<MajorObjectVO> list;

	private boolean enableEdit = false;

	/** The amount fields made so far, for clearing their focus. */
	private final List<EditText> editTexts = new ArrayList<EditText>();

	public CustomerBaseAmountAdapter(Context context, List<MajorObjectVO> list) {
		this.context = context;
		this.list = list;
	}

	public void setEnableEditText(boolean enable) {
		this.enableEdit = enable;
		notifyDataSetChanged();
	}

	/** Drops the focus of every amount field. */
	public void setEditTextClearFocus() {
		for (EditText e : editTexts) {
			e.clearFocus();
		}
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_baseamount, parent, false);
			// The watcher is added only here, once per new view; adding it on every getView would
			// stack watchers on a recycled field.
			final EditText edit = (EditText) convertView.findViewById(R.id.baseamount_edit);
			editTexts.add(edit);
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The field's tag is the item of the row it now shows.
					Object item = edit.getTag();
					if (item instanceof ObjectListItem) {
						ObjectListItem amount = (ObjectListItem) item;
						// The item's key and style are carried over with the new text as its
						// attributes.
						Map<String, String> values = new HashMap<String, String>();
						values.put("key", amount.getKey());
						values.put("value", s.toString());
						values.put("style", amount.getStyle());
						amount.setAttributes(values);
					}
				}
			});
		}
		MajorObjectVO vo = list.get(position);
		ObjectListItem amount = null;
		StringBuilder sb = new StringBuilder();
		if (vo.getObjectListItemList() != null) {
			for (ObjectListItem item : vo.getObjectListItemList()) {
				// The baseamount item is left out of the text and kept for the field; if several
				// items have that key, the last one wins.
				if (BASEAMOUNT.equals(item.getKey())) {
					amount = item;
				} else if (item.getValue() != null && item.getValue().length() > 0) {
					if (sb.length() > 0) {
						sb.append('\n');
					}
					sb.append(item.getValue());
				}
			}
		}
		((TextView) convertView.findViewById(R.id.baseamount_values)).setText(sb.length() > 0 ? sb.toString() : vo.getName());
		EditText edit = (EditText) convertView.findViewById(R.id.baseamount_edit);
		// Clearing the tag first matters: setText fires the watcher, which would otherwise write
		// this row's amount into the item of the row the view showed before.
		edit.setTag(null);
		edit.setText(amount != null && amount.getValue() != null ? amount.getValue() : "");
		edit.setTag(amount);
		// A row without a baseamount item keeps a disabled, empty field.
		edit.setEnabled(enableEdit && amount != null);
		return convertView;
	}
}
