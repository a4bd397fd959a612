/*
 * Builds one horizontal row with one or two equal-width cells. Each cell shows a name, a count in
 * brackets and, when allowed, a "+" with its own click listener. Both constructors run init and
 * then add exactly two weighted children, so one-cell and two-cell rows line up column for column
 * when stacked. cell builds each cell from scratch and wires the listeners given by the caller.
 */
package wa.android.crm.object.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a detail's related-object grid: one or two cells, each the kind's name and count
 * (tap opens the kind's list) and, when adding is allowed, a "+" that adds one.
 */
public class OLRowViewForNewUE extends LinearLayout {

	/**
	 * Each cell gets width 0 and weight 1, so the two cells split the row equally whatever their
	 * text.
	 */
	public OLRowViewForNewUE(Context context, AttributeSet attrs, String name1, String num1,
			OnClickListener add1, boolean hasAdd1, String name2, String num2, OnClickListener add2,
			boolean hasAdd2, OnClickListener click1, OnClickListener click2) {
		super(context, attrs);
		init();
		addView(cell(name1, num1, add1, hasAdd1, click1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(cell(name2, num2, add2, hasAdd2, click2), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public OLRowViewForNewUE(Context context, AttributeSet attrs, String name1, String num1,
			OnClickListener add1, boolean hasAdd1, OnClickListener click1) {
		super(context, attrs);
		init();
		addView(cell(name1, num1, add1, hasAdd1, click1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// An empty filler view takes the second half, so a lone cell has the same width as a cell
		// in a two-cell row.
		addView(new View(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
	}

	private View cell(String name, String num, OnClickListener add, boolean hasAdd, OnClickListener click) {
		Context context = getContext();
		// 8dp converted to pixels and truncated, used as the padding around the cell.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(HORIZONTAL);
		cell.setGravity(Gravity.CENTER_VERTICAL);
		cell.setPadding(pad, pad, pad, pad);
		TextView nameView = new TextView(context);
		nameView.setText(name);
		nameView.setTextColor(Color.parseColor("#333333"));
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		TextView numView = new TextView(context);
		// A null count shows as "(0)".
		numView.setText("(" + (num == null ? "0" : num) + ")");
		numView.setTextColor(Color.parseColor("#999999"));
		numView.setPadding(pad / 2, 0, 0, 0);
		cell.addView(nameView);
		// The count takes the leftover width through weight 1, which pushes the "+" to the cell's
		// right edge.
		cell.addView(numView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (hasAdd) {
			TextView addView = new TextView(context);
			addView.setText("+");
			addView.setTextColor(Color.parseColor("#4A90D9"));
			addView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			addView.setPadding(pad, 0, pad, 0);
			// Having its own listener makes the "+" clickable, so a tap on it goes to add and not
			// to the cell's click listener.
			addView.setOnClickListener(add);
			cell.addView(addView);
		}
		cell.setOnClickListener(click);
		return cell;
	}
}
