/*
 * A sort and filter bar for a list, with a drop-down panel under two text buttons. initData
 * supplies the orders and filters to offer, clears the applied state and closes the panel. It must
 * be called before either button does anything, because each open rebuilds the panel from
 * schemeList. A sort applies on tap. Filter picks go into pendingFilters and move to chosenFilters
 * only on confirm; reset clears both and closes the panel. The listener receives the applied sort
 * or filter as ParamItems, and showConditions mirrors the applied state in the bar's text when
 * condition display is on.
 */
package wa.android.crm.object.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.FilterVO;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.data.SortVO;
import wa.android.libs.commonform.data.EnumValueVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * The sort and filter bar of an object list: a "排序" and a "筛选" button over a drop-down
 * panel. Picking a sort order reports ("sort", [sort = order id]); picking filter choices and
 * confirming reports ("filter", [filter = "id=value;id=value"]); resetting reports
 * onResetFilterListener. With condition display on, the bar shows the chosen conditions.
 */
public class PersonnalScreeningView extends LinearLayout {

	/** Told when the user applies a sort or filter, or resets the filters. */
	public interface onPersonnalScreeningListener {
		void onResetFilterListener();

		void onSortAndFilterListener(String conditionState, List<ParamItem> paramItemList);
	}

	private onPersonnalScreeningListener listener;
	/**
	 * enableScreeningPanel starts true, so the buttons work before any setter is called. The other
	 * two flags start false.
	 */
	private boolean enableHiddenView;
	private boolean conditionDisplay;
	private boolean enableScreeningPanel = true;
	/**
	 * funCode is only stored and handed back in this class.
	 */
	private String funCode;
	private SchemeList schemeList;

	/**
	 * sortButton, filterButton and conditionText make up the top bar. panel sits below it and is
	 * emptied and refilled on every open.
	 */
	private final TextView sortButton;
	private final TextView filterButton;
	private final TextView conditionText;
	private final LinearLayout panel;

	/**
	 * The applied sort, or null for none. Its id decides which sort row is marked.
	 */
	private SortVO chosenSort;
	/** Filter id to the chosen choice. */
	private final Map<String, EnumValueVO> chosenFilters = new LinkedHashMap<String, EnumValueVO>();
	/** Choices picked in the open panel, applied on confirm. */
	private final Map<String, EnumValueVO> pendingFilters = new LinkedHashMap<String, EnumValueVO>();

	public PersonnalScreeningView(Context context) {
		this(context, null);
	}

	public PersonnalScreeningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// The button labels are fixed literal texts, not resources.
		sortButton = barButton(context, "排序");
		filterButton = barButton(context, "筛选");
		conditionText = new TextView(context);
		conditionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		conditionText.setTextColor(Color.parseColor("#666666"));
		conditionText.setSingleLine(true);
		bar.addView(sortButton, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(40)));
		bar.addView(filterButton, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(40)));
		bar.addView(conditionText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		panel = new LinearLayout(context);
		panel.setOrientation(VERTICAL);
		panel.setPadding(dp(8), 0, dp(8), dp(8));
		// The panel starts hidden and shows only when a button opens it.
		panel.setVisibility(GONE);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		sortButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openSortPanel();
			}
		});
		filterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFilterPanel();
			}
		});
	}

	public void setOnScreeningListener(onPersonnalScreeningListener listener) {
		this.listener = listener;
	}

	/** With true the panel closes once a choice is applied. */
	public void setEnableHiddenView(boolean enable) {
		enableHiddenView = enable;
	}

	/** With true the bar shows the applied conditions. */
	public void setConditionDisplay(boolean display) {
		conditionDisplay = display;
		showConditions();
	}

	/** With false the buttons open no panel. */
	public void setEnableScreeningPanel(boolean enable) {
		enableScreeningPanel = enable;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public String getFunCode() {
		return funCode;
	}

	/** The sort orders and filters to offer; the applied conditions start empty. */
	public void initData(SchemeList schemeList) {
		this.schemeList = schemeList;
		resetScreeningCondition();
		resetScreeningMenu();
		// A button with nothing to offer is hidden. A null scheme list hides both buttons.
		sortButton.setVisibility(schemeList != null && schemeList.getSortlist() != null
				&& schemeList.getSortlist().size() > 0 ? VISIBLE : GONE);
		filterButton.setVisibility(schemeList != null && schemeList.getFilterlist() != null
				&& schemeList.getFilterlist().size() > 0 ? VISIBLE : GONE);
	}

	/** Forgets the applied sort and filters (nobody is told). */
	public void resetScreeningCondition() {
		chosenSort = null;
		chosenFilters.clear();
		// pendingFilters is cleared too, so a filter panel opened after this starts from no picks.
		pendingFilters.clear();
		showConditions();
	}

	/** Closes the panel. */
	public void resetScreeningMenu() {
		panel.removeAllViews();
		panel.setVisibility(GONE);
	}

	/** Results of other screens: this view starts none, so none is its own. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void openSortPanel() {
		// Does nothing while panels are disabled or before initData has supplied a scheme list.
		if (!enableScreeningPanel || schemeList == null) {
			return;
		}
		panel.removeAllViews();
		for (final SortVO sort : schemeList.getSortlist()) {
			TextView row = choice(sort.getName(), chosenSort != null && chosenSort.getId().equals(sort.getId()));
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A sort is applied on tap with no confirm step. The listener gets
					// conditionState "sort" and a single ParamItem ("sort", the order's id).
					chosenSort = sort;
					closeAfterChoice();
					showConditions();
					List<ParamItem> list = new ArrayList<ParamItem>();
					list.add(new ParamItem("sort", sort.getId()));
					if (listener != null) {
						listener.onSortAndFilterListener("sort", list);
					}
				}
			});
			panel.addView(row);
		}
		panel.setVisibility(VISIBLE);
	}

	private void openFilterPanel() {
		if (!enableScreeningPanel || schemeList == null) {
			return;
		}
		// Pending picks start as a copy of the applied ones. Leaving the panel without confirming,
		// for example by opening the sort panel, therefore discards them on the next open.
		pendingFilters.clear();
		pendingFilters.putAll(chosenFilters);
		panel.removeAllViews();
		for (final FilterVO filter : schemeList.getFilterlist()) {
			TextView label = new TextView(getContext());
			label.setText(filter.getName());
			label.setTextColor(Color.parseColor("#333333"));
			label.setPadding(0, dp(6), 0, dp(2));
			panel.addView(label);
			final FlowLayout choices = new FlowLayout(getContext());
			choices.setmHorizontalSpacing(dp(8));
			choices.setmVerticalSpacing(dp(6));
			for (final EnumValueVO value : filter.getItemlist()) {
				// A choice is marked when its value equals the pending pick's value for this
				// filter.
				EnumValueVO picked = pendingFilters.get(filter.getId());
				final TextView item = choice(value.getText(), picked != null && picked.getValue().equals(value.getValue()));
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EnumValueVO old = pendingFilters.get(filter.getId());
						// Tapping the pending pick again clears that filter, and tapping another
						// choice replaces it, so each filter holds at most one pick.
						if (old != null && old.getValue().equals(value.getValue())) {
							pendingFilters.remove(filter.getId());
						} else {
							pendingFilters.put(filter.getId(), value);
						}
						// Every choice of this filter is unmarked first. The tapped one is then
						// marked only if it is now the pick, checked by identity, so after a
						// clearing tap none stays marked.
						for (int i = 0; i < choices.getChildCount(); i++) {
							mark((TextView) choices.getChildAt(i), false);
						}
						mark(item, pendingFilters.get(filter.getId()) == value);
					}
				});
				choices.addView(item);
			}
			panel.addView(choices);
		}
		LinearLayout buttons = new LinearLayout(getContext());
		buttons.setOrientation(HORIZONTAL);
		buttons.setPadding(0, dp(8), 0, 0);
		TextView reset = barButton(getContext(), "重置");
		TextView confirm = barButton(getContext(), "确定");
		reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset clears the applied and pending state, closes the panel and then tells the
				// listener. Unlike confirm, it sends no ParamItem.
				resetScreeningCondition();
				resetScreeningMenu();
				if (listener != null) {
					listener.onResetFilterListener();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm replaces the applied filters with the pending ones. Example: pending a
				// with value 1 and b with value x gives the single ParamItem ("filter",
				// "a=1;b=x"), with entries in the order the filters were first picked.
				chosenFilters.clear();
				chosenFilters.putAll(pendingFilters);
				closeAfterChoice();
				showConditions();
				List<String> parts = new ArrayList<String>();
				for (Map.Entry<String, EnumValueVO> e : chosenFilters.entrySet()) {
					parts.add(e.getKey() + "=" + e.getValue().getValue());
				}
				List<ParamItem> list = new ArrayList<ParamItem>();
				list.add(new ParamItem("filter", TextUtils.join(";", parts)));
				if (listener != null) {
					listener.onSortAndFilterListener("filter", list);
				}
			}
		});
		buttons.addView(reset, new LayoutParams(0, dp(40), 1));
		buttons.addView(confirm, new LayoutParams(0, dp(40), 1));
		panel.addView(buttons);
		panel.setVisibility(VISIBLE);
	}

	private void closeAfterChoice() {
		// The panel closes after a choice only when enableHiddenView is set; otherwise it stays
		// open with the new marks.
		if (enableHiddenView) {
			resetScreeningMenu();
		}
	}

	private void showConditions() {
		// With display off, the text is blanked, so turning display off also removes conditions
		// shown earlier.
		if (!conditionDisplay) {
			conditionText.setText("");
			return;
		}
		// The sort's name comes first, then each applied filter's choice text, joined by spaces.
		List<String> parts = new ArrayList<String>();
		if (chosenSort != null) {
			parts.add(chosenSort.getName());
		}
		for (EnumValueVO value : chosenFilters.values()) {
			parts.add(value.getText());
		}
		conditionText.setText(TextUtils.join(" ", parts));
	}

	private TextView barButton(Context context, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setPadding(dp(12), 0, dp(12), 0);
		button.setTextColor(Color.parseColor("#4A90D9"));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return button;
	}

	private TextView choice(String text, boolean selected) {
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setPadding(dp(10), dp(6), dp(10), dp(6));
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		mark(item, selected);
		return item;
	}

	/**
	 * Selection is shown through both the selected state and the colours, so sort rows and filter
	 * choices look the same when picked.
	 */
	private static void mark(TextView item, boolean selected) {
		item.setSelected(selected);
		item.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
		item.setBackgroundColor(selected ? Color.parseColor("#4A90D9") : Color.parseColor("#EEEEEE"));
	}

	private int dp(int value) {
		// Rounds to the nearest pixel. Example: dp(3) at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
