/*
 * Builds a vertical group from a grey title line, hidden until a non-empty title is set, and a
 * white inner container that holds the rows. addRow puts a one-pixel separator before every row
 * but the first. Separators are tagged, so getRowCount can skip them. removeAllViews clears only
 * the inner container, so the title and the group's structure survive a refill.
 */
package wa.android.libs.groupview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One titled group of rows on a detail page: a title line, then the rows with thin separators
 * between them.
 */
public class WAGroupView extends LinearLayout {

	private TextView titleView;
	private LinearLayout rows;

	public WAGroupView(Context context) {
		this(context, null);
	}

	public WAGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// This is 8 dp in pixels: the title gets 16 dp at the sides, 8 dp on top and 4 dp below.
		int pad = dp(8);
		titleView = new TextView(context);
		titleView.setTextColor(Color.parseColor("#666666"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleView.setPadding(pad * 2, pad, pad * 2, pad / 2);
		titleView.setVisibility(GONE);
		// The title and the rows container are the group's only direct children; rows always go
		// into the container.
		super.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rows = new LinearLayout(context);
		rows.setOrientation(VERTICAL);
		rows.setBackgroundColor(Color.WHITE);
		super.addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Callers set margins on the group's own layout params before adding it.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(String title) {
		titleView.setText(title);
		// A null or empty title hides the line, so an untitled group takes no space for it.
		titleView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
	}

	/** The title line (in the group's vertical layout). */
	public TextView getTitleView() {
		return titleView;
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	/** Adds a row below the last one, with a separator between rows. */
	public void addRow(View row) {
		// The separator goes before the new row, so the last row never ends with a line unless
		// addRowSeparator adds one.
		if (rows.getChildCount() > 0) {
			rows.addView(separator());
		}
		rows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Closes the group with a separator line. */
	public void addRowSeparator() {
		rows.addView(separator());
	}

	/** The number of rows added (separators not counted). */
	public int getRowCount() {
		int n = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Separators are recognised by the "separator" tag that separator() sets; any other
			// child counts as a row.
			if (!"separator".equals(rows.getChildAt(i).getTag())) {
				n++;
			}
		}
		return n;
	}

	@Override
	public void removeAllViews() {
		rows.removeAllViews();
	}

	private View separator() {
		View line = new View(getContext());
		line.setTag("separator");
		line.setBackgroundColor(Color.parseColor("#E5E5E5"));
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		return line;
	}

	private int dp(int v) {
		// The result is truncated toward zero: 8 dp at density 1.5 gives 12 px.
		return (int) (v * getResources().getDisplayMetrics().density);
	}
}
