/*
 * Shows a list's earlier search conditions, newest first, read from one preference under a
 * caller-given key, with a fixed clear row added last. initData must run first: it sets the key
 * that performItemClick needs and fills items, which getItem and getCount read. The static save
 * and read handle the stored list, so other screens can record a condition without a view.
 */
package wa.android.crm.object.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.utils.PreferencesUtil;

/**
 * The search history of an object list: the conditions searched before (newest first, kept in a
 * preference under the list's key), then a last row that clears them. Tapping that last row
 * empties the history before the item click listener runs.
 */
public class SearchHistoryListView extends ListView {

	/** The most conditions kept. */
	private static final int MAX = 10;

	/**
	 * The whole history is stored as one preference string joined by newlines.
	 */
	private static final String SEPARATOR = "\n";

	/**
	 * The rows shown, ending with the clear row, so the size is always one more than the stored
	 * history.
	 */
	private final List<String> items = new ArrayList<String>();

	private String key;

	public SearchHistoryListView(Context context) {
		super(context);
	}

	public SearchHistoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the history stored under this preference key. */
	public void initData(String key) {
		this.key = key;
		items.clear();
		items.addAll(read(getContext(), key));
		// The clear row is added even when the history is empty, in which case it is the only row.
		items.add("清空历史记录");
		// The adapter gets a copy of items, so later changes to items do not reach the rows on
		// screen.
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>(items)));
	}

	/** The condition shown in a row (the last row is the clear entry). */
	public String getItem(int position) {
		return items.get(position);
	}

	/** The rows shown, the clear entry included. */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Only the last row clears the history, and only once initData has set a key. The rows
		// already on screen stay until initData runs again.
		if (key != null && position == items.size() - 1) {
			PreferencesUtil.writePreference(getContext(), key, "");
		}
		return super.performItemClick(view, position, id);
	}

	/** Puts a condition first in the history under key (an empty one is not kept). */
	public static void save(Context context, String key, String condition) {
		if (key == null || TextUtils.isEmpty(condition)) {
			return;
		}
		// Example: with history [a, b, c], saving b removes it and puts it first, giving [b, a,
		// c]. With 10 entries already stored, the last (oldest) entry is dropped.
		List<String> list = read(context, key);
		list.remove(condition);
		list.add(0, condition);
		while (list.size() > MAX) {
			list.remove(list.size() - 1);
		}
		PreferencesUtil.writePreference(context, key, TextUtils.join(SEPARATOR, list));
	}

	/**
	 * A missing or empty stored value gives an empty list, and empty pieces between separators are
	 * skipped.
	 */
	private static List<String> read(Context context, String key) {
		List<String> list = new ArrayList<String>();
		String stored = PreferencesUtil.readPreference(context, key);
		if (!TextUtils.isEmpty(stored)) {
			for (String s : stored.split(SEPARATOR)) {
				if (s.length() > 0) {
					list.add(s);
				}
			}
		}
		return list;
	}
}
